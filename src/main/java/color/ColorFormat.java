package color;

/**
 * The text of a packed colour (see control.ColorControl.packColor): its red, green and blue as
 * "#RRGGBB".
 */
public final class ColorFormat {
	private ColorFormat() {
	}

	public static String format(int color) {
		return String.format("#%06X", color & 0xFFFFFF);
	}
}
