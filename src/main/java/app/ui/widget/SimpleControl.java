/*
 * A BaseControl with no content beyond the base title and style, laid out with zero margin.
 */
package app.ui.widget;

import style.Spacing;
import style.StyleKey;

public class SimpleControl extends BaseControl {

    public SimpleControl(control.BaseControl source) {
        super(source);
        applyLayoutStyle(StyleKey.margin.withValue(Spacing.none()));
    }
}
