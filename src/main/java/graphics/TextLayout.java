package graphics;

/**
 * One line of text laid out in a font, drawn with {@link Renderer#fillText}. Its origin is the
 * top-left corner of the line box.
 */
public abstract class TextLayout implements DrawableItem {
	public enum Align {
		LEFT, CENTER, RIGHT
	}

	public final String text;
	public final Font font;

	protected TextLayout(String text, Font font) {
		this.text = text;
		this.font = font;
	}
}
