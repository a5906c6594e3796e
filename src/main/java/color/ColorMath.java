package color;

import android.graphics.Color;

/**
 * Colour conversions of the colour editor.
 */
public final class ColorMath {
	private ColorMath() {
	}

	/** The colour shown for red, green, blue and white levels (0..255): white lightens each part. */
	public static int toColor(int r, int g, int b, int w) {
		return Color.rgb(Math.min(255, r + w), Math.min(255, g + w), Math.min(255, b + w));
	}

	/** The colour of a hue (0..360), saturation and value (0..1). */
	public static int hsvToColor(float hue, float saturation, float value) {
		return Color.HSVToColor(new float[] {hue, saturation, value});
	}

	/** The hue, saturation and value of the parts, into out (or a new array when null). */
	public static float[] rgbToHsv(int r, int g, int b, float[] out) {
		float[] hsv = out != null ? out : new float[3];
		Color.RGBToHSV(r, g, b, hsv);
		return hsv;
	}
}
