/*
 * Shows a centred text message with either OK or close buttons, optionally handing its result over
 * to a supplier that runs only on confirmation.
 */
package app.dialog;

import app.theme.ScreenConfig;

import dial.ui.Label;

import style.StyleKey;

import java.util.function.Supplier;

import reactive.Result;

public class MessageDialog<T> extends BaseDialog<T> {

    private final Label messageLabel = new Label("", StyleKey.HorizontalAlign.CENTER);
    private Supplier<Result<T>> resultSupplier;

    {
        messageLabel.applyStyle(StyleKey.font.withValue(ScreenConfig.skin.TEXT_FONT));

        setPadding(5 * ScreenConfig.density, 20 * ScreenConfig.density);

        addChild(messageLabel);
    }

    public Result<T> show(final String title, final String message,
                          final boolean ok,
                          final Supplier<Result<T>> resultSupplier) {
        this.resultSupplier = resultSupplier;
        messageLabel.setText(message);
        // Keeps short messages at least 280 density-scaled units wide.
        setMinWidth(280 * ScreenConfig.density);
        if (ok) {
            addOkButtons();
        } else {
            addCloseButtons();
        }
        setTitle(title);

        return showDialog();
    }

    @Override
    protected void confirm() {
        // Without a supplier the base class completes the dialog; with one, the supplier is called
        // at this point and the dialog waits on its Result instead.
        if (resultSupplier == null) {
            super.confirm();
        } else {
            awaitResult(resultSupplier.get());
        }
    }

}
