package format;

/**
 * Turns a value into the text shown for it.
 */
public interface ValueFormatter
{
    String format(double value);
}
