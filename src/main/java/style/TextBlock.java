package style;

import graphics.GraphicsContext;
import graphics.Renderer;
import graphics.TextLayout;

/**
 * A line of text laid out in a text style's font, drawn in the style's colour.
 */
public class TextBlock {
	public final TextLayout layout;
	public final TextStyle style;

	public TextBlock(GraphicsContext graphics, String text, TextStyle style) {
		this.layout = graphics.layoutText(text == null ? "" : text, style.font);
		this.style = style;
	}

	public float getWidth() {
		return layout.getWidth();
	}

	public float getHeight() {
		return layout.getHeight();
	}

	/** Draws the block with its top-left corner at (x, y). */
	public void draw(Renderer renderer, float x, float y) {
		renderer.setColor(style.color).fillText(layout, x, y);
	}
}
