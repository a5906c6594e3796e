package graphics;

/**
 * A font as the themes declare it.
 */
public class FontSpec extends Font {
	public FontSpec(String name, float size) {
		super(name, size);
	}

	public FontSpec(String name, Style style, float size) {
		super(name, style, size);
	}
}
