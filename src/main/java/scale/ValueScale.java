package scale;

/**
 * Ranges of the KNX datapoint types by their main number (a subtype such as 5001 reads as its own
 * range where it has one, else as its main type 5). Values of the float types (9, 14) are held as
 * ints in hundredths; the others as they are.
 */
public final class ValueScale
{
    private ValueScale()
    {
    }

    private static int mainType(int dpt)
    {
        return dpt >= 1000 ? dpt / 1000 : dpt;
    }

    public static double defaultMin(int dpt)
    {
        if (dpt == 5001 || dpt == 5003) return 0;
        switch (mainType(dpt)) {
            case 6: return -128;
            case 8: return -32768;
            case 9: return -671088.64;
            case 13: return -2147483648.0;
            case 14: return -Float.MAX_VALUE;
            default: return 0;
        }
    }

    public static double defaultMax(int dpt)
    {
        if (dpt == 5001) return 100;
        if (dpt == 5003) return 360;
        switch (mainType(dpt)) {
            case 1: return 1;
            case 4: case 5: return 255;
            case 6: return 127;
            case 7: return 65535;
            case 8: return 32767;
            case 9: return 670760.96;
            case 12: return 4294967295.0;
            case 13: return 2147483647.0;
            case 14: return Float.MAX_VALUE;
            default: return 255;
        }
    }

    /** True for the float types, whose values have decimals. */
    public static boolean isDecimal(int dpt)
    {
        int type = mainType(dpt);
        return type == 9 || type == 14;
    }

    public static boolean allowsNegative(int dpt)
    {
        return defaultMin(dpt) < 0;
    }

    public static boolean allowsDecimal(int dpt)
    {
        return isDecimal(dpt);
    }

    /** The value as the int it is held as: 21.5 of type 9 gives 2150, 42 of type 5 gives 42. */
    public static int toInt(int dpt, double value)
    {
        return (int) Math.round(isDecimal(dpt) ? value * 100 : value);
    }

    /** The inverse of toInt. */
    public static double fromInt(int dpt, int value)
    {
        return isDecimal(dpt) ? value / 100.0 : value;
    }

    /** A timer level (0..10000) as a percent, rounded: 4750 gives 48. */
    public static int toPercent(int index)
    {
        return (index + 50) / 100;
    }

    /** The inverse of toPercent: 48 gives 4800. */
    public static int toIndex(int percent)
    {
        return percent * 100;
    }

    /** A timer level as its value, as fromInt: type 9 and 2150 give 21.5. */
    public static double toValue(int precision, int index)
    {
        return fromInt(precision, index);
    }
}
