/*
 * Dialog with no title that wraps a supplied DoubleButtonControl using fixed padding, width and
 * spacing; show opens it.
 */
package app.colorpicker;

import app.ui.widget.DoubleButtonControl;

import reactive.Result;

public class InfoPage extends DialogBase<Void> {

    public InfoPage(DoubleButtonControl host) {
        setTitle(null);
        addChildren(host);
        setPadding(20, 10);
        setMaxWidth(210f);
        setSpacing(120f);
        showRetryButtons();
    }

    public Result<Void> show() {
        return openDialog();
    }

}
