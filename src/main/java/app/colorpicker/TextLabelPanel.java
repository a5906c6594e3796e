/*
 * Label whose margin is a start-side divider bar built from the theme's divider colour and
 * thickness; setText turns null or empty text into a single space.
 */
package app.colorpicker;

import dial.ui.FillStyles;
import dial.ui.Label;

import style.Spacing;
import style.StyleKey;

import themes.Theme;

class TextLabelPanel extends Label {

    TextLabelPanel() {
        super("");
        applyStyle(StyleKey.margin.withValue(labelStyle()));
    }

    private Spacing labelStyle() {
        return FillStyles.createStartBar(Theme.current.dividerColor)
                .withThickness(Theme.current.dividerThickness);
    }

    @Override
    public Label setText(String text) {
        return super.setText((text == null || text.isEmpty()) ? " " : text);
    }

}
