package format;

import java.util.Locale;

/**
 * Shows a setpoint with one decimal: 21.5 gives "21.5".
 */
public final class SetpointFormat
{
    private SetpointFormat()
    {
    }

    public static String format(double value)
    {
        return String.format(Locale.ROOT, "%.1f", value);
    }
}
