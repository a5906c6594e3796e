package app.control;

public class RangeController extends ControlBase {
    public RangeController(boolean isDisplayOnly) {
        // The kind code depends only on the display-only flag.
        super(isDisplayOnly ? 6 : 5);
    }

    public double valueAtPercent(int gridPercent) {
        double minValue = this.minValue;
        double maxValue = this.maxValue;
        // gridPercent is in hundredths of a percent, so 0..10000 maps to min..max. For example,
        // 5000 over 0..20 gives 10.0. Out-of-range results are clamped.
        double scaledValue = minValue + ((maxValue - minValue) * gridPercent) / 10000.0d;
        if (scaledValue < minValue) {
            return minValue;
        }
        return scaledValue > maxValue ? maxValue : scaledValue;
    }

    /** The current value, as a whole number. */
    public int getPosition() {
        return (int) getValue();
    }

    /** The slider position (0..10000) of a value: the inverse of valueAtPercent. */
    public int getValue(int value) {
        return maxValue == minValue ? 0 : (int) Math.round((value - minValue) * 10000.0d / (maxValue - minValue));
    }

    /** The value at a slider position, as a whole number. */
    public int valueAt(int gridPercent) {
        return (int) valueAtPercent(gridPercent);
    }

    /** The value's text as the control shows it. */
    public String getName(int value) {
        return formatValue(value);
    }

    public void setPercent(int gridPercent) {
        sendNumeric(valueAtPercent(gridPercent));
    }
}
