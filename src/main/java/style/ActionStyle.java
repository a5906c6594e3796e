package style;

/**
 * The tint given to an icon by name in the device's documents (matched ignoring case). tint is an
 * ARGB colour.
 */
public enum ActionStyle
{
    WHITE(0xFFFFFFFF),
    GREY(0xFF9E9E9E),
    RED(0xFFE53935),
    ORANGE(0xFFFB8C00),
    YELLOW(0xFFFDD835),
    GREEN(0xFF43A047),
    BLUE(0xFF1E88E5),
    PURPLE(0xFF8E24AA);

    public final int tint;
    /** The tint as a style value of an icon. */
    public final StyleKey.KeyValue<Integer> styler;

    ActionStyle(int tint)
    {
        this.tint = tint;
        this.styler = icons.IconStyle.TINT.withValue(tint);
    }
}
