package app.render;

import android.graphics.Typeface;

import graphics.Font;

/**
 * A font with the Android typeface that draws it.
 */
public class RenderFont extends Font {
	public final Typeface typeface;

	public RenderFont(Font font, Typeface typeface) {
		super(font.name, font.style, font.size);
		this.typeface = typeface;
	}
}
