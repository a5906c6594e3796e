package palette;

/**
 * Named colours shared by the themes.
 */
public final class Palette {
	public static final int BLACK = 0xFF000000;
	public static final int WHITE = 0xFFFFFFFF;
	/** Body text on light backgrounds. */
	public static final int TEXT = 0xFF202020;
	public static final int neutralText = 0xFF404040;
	public static final int emphasisText = 0xFF000000;
	public static final int hintText = 0xFF808080;

	private Palette() {
	}
}
