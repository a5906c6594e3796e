/*
 * Maps a stored raw value onto a Range and chooses how that value is shown. setSelectedIndex picks
 * among option descriptors, or picks a default descriptor through -1. onUpdate derives the curve
 * and the formatter from the display type, options, precision, decimals and unit, so it must run
 * after those are set and again after they change. isValid and toIndex need a curve, which comes
 * from setCurve or from onUpdate.
 */
package control;

import format.NumberFormatter;
import format.UnitFormatter;
import format.ValueFormatter;
import app.core.Logger;
import app.model.Descriptor;
import app.model.Range;
import scale.ValueScale;
import util.Numbers;

public class ScaledControl extends BaseControl {

    /**
     * Protected so that subclasses step and read the curve directly.
     */
    protected Range curve;
    private int precision;
    private int decimals;
    private String unit;
    private ValueFormatter formatter;
    /**
     * Starts at 0.0; setRawValue compares with !=, so storing NaN notifies on every call because
     * NaN never equals itself.
     */
    private double rawValue;
    private Descriptor[] options;
    private Descriptor defaultConfig;
    private int displayType;
    /**
     * Starts at 0 even when no options exist.
     */
    private int selectedIndex;

    public ScaledControl() {

        super(1);
    }

    protected ScaledControl(int type) {

        super(type);
    }

    public int getPrecision() {

        return precision;
    }

    public void setPrecision(int precision) {

        this.precision = precision;
    }

    public int getSelectedIndex() {

        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {

        if (this.selectedIndex == selectedIndex) {
            return;
        }

        // Accepts 0 to options.length-1, or -1 only when a default config exists, and silently
        // drops anything else. With 3 options, 2 is accepted and 3 is ignored. A non-negative
        // index needs options to be non-null.
        if ((selectedIndex >= 0 && selectedIndex < options.length) || (selectedIndex == -1 && defaultConfig != null)) {
            this.selectedIndex = selectedIndex;
        } else {
            return;
        }

        notifyChange();
    }

    public int getKind() {

        return displayType;
    }

    public void setKind(int kind) {

        this.displayType = kind;
    }

    /**
     * Returns null outside the array, which ValueControl.setIndexValue uses to reject indexes;
     * options must be set.
     */
    public Descriptor getOption(int index) {
        Descriptor[] options = this.options;
        if (index < 0 || index >= options.length) {
            return null;
        }
        return options[index];
    }

    public Descriptor getCurrentConfig() {

        int index = this.selectedIndex;
        // No bounds check here: this relies on the index having been accepted against the current
        // options, and setOptions does not revalidate it.
        return index == -1 ? defaultConfig : options[index];
    }

    public Descriptor[] getOptions() {

        return options;
    }

    public void setOptions(Descriptor[] options) {

        this.options = options;
    }

    public void setDefaultConfig(Descriptor config) {

        this.defaultConfig = config;
    }

    public double getRawValue() {

        return rawValue;
    }

    public void setRawValue(double value) {
        boolean changed = this.rawValue != value;
        this.rawValue = value;
        if (changed) {
            notifyChange();
        }
    }

    public void setFormat(int decimals, String unit) {

        this.decimals = decimals;
        this.unit = unit;
    }

    public ValueFormatter getFormatter() {

        return formatter;
    }

    public int getDecimals() {

        return decimals;
    }

    public Range getCurve() {

        return curve;
    }

    public void setCurve(Range curve) {

        this.curve = curve;
    }

    @Override
    public void onUpdate() {

        int displayType = this.displayType;
        // Only display types 4, 5 and 6 get a range and formatter. Others return and keep the
        // current formatter; those shown by their options' names (1 to 3) are picked over the
        // options' indices, the picker's position (0..10000) shown as the nearest option's name.
        if (displayType != 4 && displayType != 5 && displayType != 6) {
            if (displayType >= 1 && options != null && options.length > 0) {
                // This overwrites any curve set earlier. With 3 options the curve becomes 0 to 2,
                // so the rounded result names option 0, 1 or 2.
                Range indices = curve = new Range(0, options.length - 1);
                formatter = position -> options[(int) Math.round(indices.valueAtFraction((int) position))].name;
            }
            return;
        }

        // A precision of 0 means unset and becomes 14; 14 is also the value that the last argument
        // of NumberFormatter.create tests for.
        if (precision == 0) {
            precision = 14;
        }

        Range curve = this.curve;
        if (curve == null) {
            this.curve = new Range(ValueScale.defaultMin(this.precision), ValueScale.defaultMax(this.precision));
        } else {
            // Replace invalid bounds of the existing range with the defaults for this precision.

            double min = curve.getMin();
            double max = this.curve.getMax();
            boolean validMin = Numbers.isValid(min);
            boolean validMax = Numbers.isValid(max);
            // Only an invalid bound is replaced, and the step sizes are kept. If only the minimum
            // is invalid, the new range runs from defaultMin(precision) to the old maximum.
            if (!validMin || !validMax) {
                double newMin = validMin ? min : ValueScale.defaultMin(this.precision);
                double newMax = validMax ? max : ValueScale.defaultMax(this.precision);
                this.curve = new Range(newMin, newMax, this.curve.getLowStep(), this.curve.getHighStep());
            }
        }

        // Decimal precisions get a NumberFormatter that uses decimals and unit; the others get a
        // UnitFormatter that uses only the unit.
        formatter = ValueScale.isDecimal(this.precision) ?
                NumberFormatter.create(this.curve, this.decimals, this.unit, this.precision == 14) :
                UnitFormatter.create(this.curve, this.unit);
    }

    public boolean isValid(double value) {

        // The curve must come from setCurve or onUpdate before this call.
        Logger.assertTrue(curve != null);
        return curve.contains(value);
    }

    public int toIndex(double value) {

        Logger.assertTrue(curve != null);
        // Returns the curve's permilleOf for the value, not a position in options.
        return curve.permilleOf(value);
    }
}
