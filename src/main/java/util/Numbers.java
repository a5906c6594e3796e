package util;

/**
 * Number checks.
 */
public final class Numbers
{
    private Numbers()
    {
    }

    /** False for NaN and the infinities. */
    public static boolean isValid(double value)
    {
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }
}
