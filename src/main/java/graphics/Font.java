/*
 * Describes a font by family name, style and size in final fields; derive makes a new font with
 * another size and the same name and style.
 */
package graphics;

/**
 * A font by family name, style and size.
 */
public class Font {
	public enum Style {
		PLAIN, BOLD, ITALIC, BOLD_ITALIC
	}

	public final String name;
	public final Style style;
	public final float size;

	/**
	 * The style defaults to PLAIN.
	 */
	public Font(String name, float size) {
		this(name, Style.PLAIN, size);
	}

	public Font(String name, Style style, float size) {
		this.name = name;
		this.style = style;
		this.size = size;
	}

	public Font derive(float size) {
		return new Font(name, style, size);
	}
}
