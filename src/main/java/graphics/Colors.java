/*
 * Builds, splits and re-alphas 32-bit colours packed as alpha, red, green and blue from the high
 * byte down, each channel 0..255.
 */
package graphics;

/**
 * ARGB colour ints.
 */
public final class Colors {
	public static final int BLACK = 0xFF000000;
	public static final int WHITE = 0xFFFFFFFF;
	public static final int RED = 0xFFFF0000;
	public static final int GREEN = 0xFF00FF00;
	public static final int BLUE = 0xFF0000FF;
	public static final int TRANSPARENT = 0;
	/** The colour a widget draws in until it is given one. */
	public static final int DEFAULT = WHITE;

	private Colors() {
	}

	public static int argb(int a, int r, int g, int b) {
		// Each part is masked to 8 bits first, so a red of 256 becomes 0 rather than spilling into
		// alpha.
		return (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
	}

	public static int rgb(int r, int g, int b) {
		return argb(0xFF, r, g, b);
	}

	public static int withAlpha(int color, int alpha) {
		return (color & 0xFFFFFF) | (alpha & 0xFF) << 24;
	}

	public static int alpha(int color) {
		// The unsigned shift gives 255 for 0xFF000000, where a signed shift would give -1.
		return color >>> 24;
	}

	public static int red(int color) {
		return color >> 16 & 0xFF;
	}

	public static int green(int color) {
		return color >> 8 & 0xFF;
	}

	public static int blue(int color) {
		return color & 0xFF;
	}
}
