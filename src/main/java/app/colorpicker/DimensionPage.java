/*
 * Dialog with two step selectors separated by the locale's date separator, ordered by the short
 * date pattern, that returns the first selector's value and the second selector's index as a Pair.
 * showValues seeds both selectors and opens the dialog, and completion reads them back.
 */
package app.colorpicker;

import app.layout.ScaleFlowLayout;

import app.model.Pair;

import app.settings.StepSelector;

import app.widgets.WidgetFactory;

import dial.ui.Label;

import reactive.Result;

import env.Environment;

import style.Panel;
import style.Spacing;
import style.StyleKey;

import themes.Theme;

public class DimensionPage extends DialogBase<Pair> {

    private final StepSelector sliderA;
    private final StepSelector sliderB;

    public DimensionPage() {
        String tag = Environment.getShortDatePattern();
        String measure = String.valueOf(Environment.getDateSeparator());
        // 1 when 'd' comes before 'm' in the pattern, where a missing letter has index -1; for
        // example, "m/d/y" gives 2 < 0, which is false, so 0.
        final int dimension = tag.indexOf('d') < tag.indexOf('m') ? 1 : 0;
        sliderA = WidgetFactory.createSpinner(2, dimension ^ 1);
        sliderB = WidgetFactory.createSpinner(100, dimension);
        Label widget = new Label(measure);
        widget.setFont(Theme.current.symbolFont);
        sliderA.setMinSize(100, 0);
        sliderB.setMinSize(110, 0);
        widget.applyStyle(StyleKey.margin.withValue(Spacing.uniform(15)));
        setContentPane(new Panel(ScaleFlowLayout.startAligned().setMaxPerLine(0).setStretch()));
        // With dimension 1 sliderA comes first, otherwise sliderB does; the separator always sits
        // between them.
        addChildren(dimension != 0 ? sliderA : sliderB);
        addChildren(widget);
        addChildren(dimension != 0 ? sliderB : sliderA);
        setPadding(10, 5);
        showRetryButtons();
    }

    public Result<Pair> showValues(String caption, int firstValue, int secondIndex) {
        setTitle(caption);
        sliderA.setValue(firstValue);
        sliderB.setIndex(secondIndex);
        return openDialog();
    }

    @Override
    protected void completeWithValue() {
        // The first selector's value is cast to int, and the second contributes its index.
        complete(new Pair((int) sliderA.getValue(), sliderB.getIndex()));
    }

}
