package app.gauge;

import dial.ui.PaintedWidget;

import util.Strings;

/**
 * Controller for a gauge drawn by a {@link GaugeBase} painter.
 *
 * <p>Setters are delegated to the painter. {@link #setValue} maps the value
 * from [minValue, maxValue] to the range [0, 10000] consumed by the painter.
 */
public abstract class GaugeController extends PaintedWidget<GaugeController> {

    /** Last value passed to the painter, in [0, 10000]. */
    protected int currentValue;

    /** Minimum of the value range. */
    private int minValue;

    /** Maximum of the value range. */
    private int maxValue;

    /** Current label text forwarded to the painter on each value update. */
    protected String currentLabel = "";

    public GaugeController(GaugeBase painter)
    {
        super(painter);
    }

    public void setMaxValue(int maxValue)
    {
        this.maxValue = maxValue;
    }

    public void setMinValue(int minValue)
    {
        this.minValue = minValue;
    }

    /** Sets the colour of the label's text. @param labelColor colour */
    public void setLabelColor(int labelColor)
    {
        ((GaugeBase) painter).setLabelColor(labelColor);
    }

    /**
     * Normalises the raw value from [minValue, maxValue] to [0, 10000] and
     * pushes the result to the painter.
     *
     * <p>Guard: no-op when the normalised value and label are both unchanged,
     * preventing spurious redraws from repeated identical calls.
     *
     * @param value the absolute value within [minValue, maxValue]
     * @param label the display label; an empty one is treated as ""
     */
    public void setValue(int value, String label)
    {
        // Clamping first keeps the normalised result within [0, 10000].
        if (value < minValue) value = minValue;
        else if (value > maxValue) value = maxValue;

        // Skipped when the range already is [0, 10000]. Integer division truncates: with range [0,
        // 200], value 50 gives 2500 and value 3 gives 150.
        if (minValue != 0 || maxValue != 10000)
            value = maxValue == minValue ? 0 : (int) ((long) (value - minValue)*10000/(maxValue - minValue));

        // Stored as "" so that the comparison below and the painter see a single form.
        if (Strings.isEmpty(label)) label = "";

        // currentValue starts at 0 and currentLabel at "", so a first call that normalises to 0
        // with an empty label neither reaches the painter nor invalidates.
        if (currentValue != value || !currentLabel.equals(label))
        {
            currentValue = value;
            this.currentLabel = label;
            ((GaugeBase) painter).setValue(value, label);
            invalidate();
        }
    }

    /** Sets the colour of the value arc. */
    public void setValueColor(int valueColor)
    {
        ((GaugeBase) painter).setValueColor(valueColor);
    }

    @Override
    protected Class<?> getSelfClass()
    {
        return GaugeController.class;
    }
}
