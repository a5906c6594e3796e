/*
 * A labeled slider tile laid out horizontally or vertically around a ReversibleSlider. The
 * constructor hands the formatter to the base class, then buildLayout creates the slider, places
 * it with the base class's label in a new content pane, sets the caption's template text and binds
 * the slider.
 */
package app.colorpicker;

import app.layout.ScaleFlowLayout;
import dial.ui.Label;
import geometry.Padding;
import app.settings.ReversibleSlider;
import style.Panel;
import style.Spacing;
import style.StyleKey;
import format.ValueFormatter;

public class TileView extends LabeledSliderBase<ReversibleSlider> {
    private static final Padding contentPadding = new Padding(15, 15, 30, 15);
    private static final Padding insets = Padding.ofUniform(15);

    private void buildLayout(ValueFormatter spec, boolean horizontal) {

        ReversibleSlider slider = new ReversibleSlider(horizontal);
        slider.setFraction(210);
        Label caption = getLabel();

        // Horizontal puts the caption before the slider with the contentPadding background;
        // vertical puts the slider first, aligns the content to the bottom, gives the caption a
        // margin, uses uniform 15 insets and caps the width at 240.
        if (horizontal) {

            setContentPane(new Panel(ScaleFlowLayout.topAligned().setMaxPerLine(20)));
            addChildren(caption, slider);
            setBackground(contentPadding);

        } else {

            setContentPane(new Panel(ScaleFlowLayout.startAligned().setMaxPerLine(10)));
            addChildren(slider, caption);
            getContentPane().applyStyle(StyleKey.verticalAlign.bottomValue);

            // Caption at bottom.
            caption.applyStyle(StyleKey.margin.withValue(Spacing.create().withPadding(0, 15, 0, 0)));
            setBackground(insets);
            setMaxWidth(240);
        }

        caption.setTemplateText(spec.getScale() + "X");
        bindSlider(slider);
    }

    public TileView(ValueFormatter spec) {
        // Defaults to the horizontal layout.
        this(spec, true);
    }

    public TileView(ValueFormatter spec, boolean horizontal) {
        super(spec);
        buildLayout(spec, horizontal);
    }


}
