package format;

import app.model.Range;

/**
 * Shows a whole value with an optional unit after it; values are clamped to the range.
 */
public class UnitFormatter implements ValueFormatter
{
    private final Range range;
    private final String unit;

    private UnitFormatter(Range range, String unit)
    {
        this.range = range;
        this.unit = unit == null ? "" : unit;
    }

    public static UnitFormatter create(Range range, String unit)
    {
        return new UnitFormatter(range, unit);
    }

    @Override
    public String format(double value)
    {
        double clamped = Math.min(range.getMax(), Math.max(range.getMin(), value));
        return Math.round(clamped) + unit;
    }

    @Override
    public String formatValue(int position)
    {
        return format(range.valueAtFraction(position));
    }
}
