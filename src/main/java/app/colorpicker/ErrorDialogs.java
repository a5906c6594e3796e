/*
 * Shows a message in an alert titled with the translated general error caption and returns that
 * alert's Result.
 */
package app.colorpicker;

import i18n.Translations;

import reactive.Result;

public class ErrorDialogs {

    public static Result<Void> show(String message) {
        return showMessage(Translations.translate("general.error"), message);
    }

    private static Result<Void> showMessage(String caption, String message) {
        return new AlertDialog(1).showAlert(caption, message);
    }

}
