/*
 * Static entry points that each create a new dialog instance and return its Result, so callers
 * never hold the dialog itself. The message-style calls all go through createDialog to
 * MessageDialog, choosing the window title, whether OK buttons (true) or close buttons (false) are
 * shown, and an optional supplier that runs on confirmation. The input helpers delegate to the
 * keypad, PIN and text dialogs.
 */
package app.dialog;

import i18n.Translations;

import reactive.Transformer;
import reactive.Result;

import java.util.function.Supplier;

public class Dialogs {

    private static String trimIf(boolean trim, String s) {
        return trim ? s.trim() : s;
    }

    /**
     * Only this entry shows OK buttons; resultSupplier is called once the user confirms, and its
     * Result becomes the dialog's result.
     */
    public static <T> Result<T> confirm(final String message,
                                        final Supplier<Result<T>> resultSupplier) {
        return createDialog(Translations.translate("general.confirm.title"), message, true, resultSupplier);
    }

    public static Result<Void> error(final String message) {
        return create(Translations.translate("general.error.title"), message, false);
    }

    public static Result<Void> message(final String message) {
        return create(Translations.translate("general.message.title"), message, false);
    }

    /**
     * Like message but with a caller-chosen title; without a supplier, confirmation completes
     * through the base dialog.
     */
    public static Result<Void> show(final String title, final String message) {
        return createDialog(title, message, false, null);
    }

    private static Result<Void> create(final String title, final String message, final boolean ok) {
        return createDialog(title, message, ok, null);
    }

    private static <T> Result<T> createDialog(final String title,
                                              final String message,
                                              final boolean ok,
                                              final Supplier<Result<T>> resultSupplier) {
        return new MessageDialog<T>().show(title, message, ok, resultSupplier);
    }

    public static Result<String> numberInput(final String title,
                                             final boolean negative,
                                             final boolean decimal,
                                             final boolean exponent) {
        return new NumberEntryPad().show(title, negative, decimal, exponent);
    }

    public static <T> Result<T> prompt(final String title, final Transformer<String,Result<T>> confirmed) {
        return new PinDialog<T>().open(title, 4, confirmed);
    }

    public static Result<String> textInput(final String title,
                                           final String currentValue,
                                           final int maxLength,
                                           final boolean trim) {
        // Trimming is applied by map to the value emitted after the dialog completes, and only
        // when trim is true.
        return new TextInputDialog().open(title, currentValue, maxLength, false)
                                    .map(s -> trimIf(trim, s));
    }
}
