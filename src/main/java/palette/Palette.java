package palette;

/**
 * Named colours shared by the themes.
 */
public final class Palette {
	public static final int BLACK = 0xFF000000;
	public static final int WHITE = 0xFFFFFFFF;
	/** Status text over the dark translucent box of the device scene's label (ui.device.UiStyles). */
	public static final int TEXT = 0xFFF0F0F0;
	public static final int neutralText = 0xFF404040;
	public static final int emphasisText = 0xFF000000;
	public static final int hintText = 0xFF808080;

	private Palette() {
	}
}
