package format;

/**
 * Unit conversions of control values.
 */
public final class Units
{
    private Units()
    {
    }

    /** The brightness of an ARGB colour in percent (its strongest of red, green and blue): 0xFF808000 gives 50. */
    public static int toPercent(int argb)
    {
        int max = Math.max((argb >> 16) & 0xFF, Math.max((argb >> 8) & 0xFF, argb & 0xFF));
        return Math.round(max * 100 / 255f);
    }
}
