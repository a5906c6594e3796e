package app.colorpicker;

import dial.ui.FillStyles;

import style.Spacing;
import style.StyleKey;
import style.TextWidget;

import themes.Theme;

class TextLabelPanel extends TextWidget {

    TextLabelPanel() {
        setStyle(StyleKey.margin.withValue(labelStyle()));
    }

    private Spacing labelStyle() {
        return FillStyles.createStartBar(Theme.current.dividerColor)
                .withThickness(Theme.current.dividerThickness);
    }

    @Override
    public TextWidget setText(String text) {
        // Null or empty text becomes a single space, so the widget never holds empty text.
        return super.setText((text == null || text.isEmpty()) ? " " : text);
    }

}
