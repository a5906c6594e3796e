/*
 * A message dialog: the constructor picks its buttons from flags, and showAlert sets the title,
 * padding, width limit and message before opening the dialog and returning its result.
 */
package app.colorpicker;

import app.core.CloudApp;
import reactive.Result;
import dial.ui.Label;
import style.StyleKey;

public class AlertDialog extends DialogBase<Void> {

    private final Label messageLabel = new Label("");

    public AlertDialog(int flags) {
        messageLabel.applyStyle(StyleKey.horizontalAlign.centerValue, StyleKey.visible.trueValue);
        addChildren(messageLabel);
        setWidth(120);
        // 2 shows retry buttons, 1 an OK button, and any other value no buttons.
        if (flags == 2)
            showRetryButtons();
        else if (flags == 1)
            showOkButton();
    }

    private void configure(String title, String body) {
        setTitle(title);
        int topPadding = 10;
        // A title adds 5 to the top padding.
        if (title != null) topPadding += 5;
        setPaddingAll(10, 10, topPadding);
        // Max width is four fifths of the top scene's width, capped at 400: a 320-wide scene gives
        // 256.
        float maxWidth = CloudApp.instance.getSceneController().getTop().getSize().getWidth() * 4 / 5;
        setMaxWidth(Math.min(maxWidth, 400));
        messageLabel.setText(body);
    }

    public Result<Void> showAlert (String title, String body){
        configure(title, body);
        return openDialog();
    }
}
