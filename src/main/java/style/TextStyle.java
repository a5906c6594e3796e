package style;

import graphics.Font;

/**
 * How a text is drawn: font, colour, effect and antialiasing; an option's style may show a picture.
 */
public class TextStyle {
	public final Font font;
	/** False only for pixel outlines. */
	public final boolean smooth;
	public final int color;
	public final TextEffect effect;
	public final boolean antialias;
	/** The picture shown with the text, or null. */
	public final Icon icon;

	public TextStyle(Font font, boolean smooth, int color, TextEffect effect, boolean antialias) {
		this(font, smooth, color, effect, antialias, null);
	}

	public TextStyle(Font font, boolean smooth, int color, TextEffect effect, boolean antialias, Icon icon) {
		this.icon = icon;
		this.font = font;
		this.smooth = smooth;
		this.color = color;
		this.effect = effect;
		this.antialias = antialias;
	}
}
