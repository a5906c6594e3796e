package format;

/**
 * Turns a value into the text shown for it.
 */
public interface ValueFormatter
{
    String format(double value);

    /** A sample of the texts shown, a template to size a label by. */
    default String getScale()
    {
        return format(0);
    }

    /** The text shown for a picker's position (0..10000 over the value's range). */
    default String formatValue(int position)
    {
        return format(position);
    }
}
