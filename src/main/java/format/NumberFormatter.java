package format;

import java.util.Locale;

import app.model.Range;

/**
 * Shows a value with a fixed number of decimals (a dot as the mark) and an optional unit after it.
 */
public class NumberFormatter implements ValueFormatter
{
    private final int decimals;
    private final String unit;
    private final boolean scientific;
    private Range range;

    private NumberFormatter(int decimals, String unit, boolean scientific)
    {
        this.decimals = Math.max(0, decimals);
        this.unit = unit == null ? "" : unit;
        this.scientific = scientific;
    }

    public static NumberFormatter withDecimals(int decimals)
    {
        return new NumberFormatter(decimals, null, false);
    }

    /**
     * A formatter for the range's values; a 4-byte float (type 14) whose range reaches past a
     * billion shows such values in exponent form.
     */
    public static NumberFormatter create(Range range, int decimals, String unit, boolean float14)
    {
        boolean wide = Math.max(Math.abs(range.getMin()), Math.abs(range.getMax())) >= 1e9;
        NumberFormatter formatter = new NumberFormatter(decimals, unit, float14 && wide);
        formatter.range = range;
        return formatter;
    }

    @Override
    public String format(double value)
    {
        String pattern = scientific && Math.abs(value) >= 1e9 ? "%." + decimals + "e" : "%." + decimals + "f";
        return String.format(Locale.ROOT, pattern, value) + unit;
    }

    @Override
    public String formatValue(int position)
    {
        return range != null ? format(range.valueAtFraction(position)) : format(position);
    }
}
