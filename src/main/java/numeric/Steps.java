package numeric;

import util.Numbers;

/**
 * Clamping and snapping of values to a range and a step grid. The grid starts at min, or at 0 when
 * min is not finite; a step of 0 means no grid.
 */
public final class Steps
{
    private Steps()
    {
    }

    private static double clamp(double value, double min, double max)
    {
        return value < min ? min : value > max ? max : value;
    }

    /** The value clamped to min..max, then moved to the nearest grid point inside the range. */
    public static double snap(double value, double min, double max, double step)
    {
        value = clamp(value, min, max);
        if (step <= 0) return value;
        double origin = Numbers.isValid(min) ? min : 0;
        double snapped = origin + Math.round((value - origin) / step) * step;
        if (snapped > max) snapped -= step;
        if (snapped < min) snapped += step;
        return clamp(snapped, min, max);
    }

    /**
     * A stepped value (value plus or minus one step) snapped to the grid; past one end it stays
     * at that end, or with wrap it goes to the other end.
     */
    public static double snapOffset(double value, double min, double max, double step, boolean wrap)
    {
        if (wrap && value > max) return min;
        if (wrap && value < min) return max;
        return snap(value, min, max, step);
    }
}
