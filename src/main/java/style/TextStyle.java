package style;

import graphics.Font;

/**
 * How a text is drawn: font, colour, effect and antialiasing.
 */
public class TextStyle {
	public final Font font;
	/** False only for pixel outlines. */
	public final boolean smooth;
	public final int color;
	public final TextEffect effect;
	public final boolean antialias;

	public TextStyle(Font font, boolean smooth, int color, TextEffect effect, boolean antialias) {
		this.font = font;
		this.smooth = smooth;
		this.color = color;
		this.effect = effect;
		this.antialias = antialias;
	}
}
