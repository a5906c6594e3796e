package scene;

import graphics.GraphicsContext;
import graphics.Renderer;

/**
 * A node showing a drawing made on its own offscreen surface: draw on {@link #getSurface()}, then
 * {@link #commit()} to show it.
 */
public class FillShape extends Node {
	private final GraphicsContext graphics;
	private Renderer surface;

	public FillShape(GraphicsContext graphics, float width, float height) {
		this.graphics = graphics;
		resize(width, height);
	}

	public FillShape resize(float width, float height) {
		setSize(width, height);
		surface = graphics.createCanvas(width, height);
		return this;
	}

	public FillShape moveTo(float x, float y) {
		setTranslation(x, y);
		return this;
	}

	public FillShape setOpacity(float opacity) {
		setAlpha(opacity);
		return this;
	}

	/** Starts a new drawing: the surface, cleared. */
	public Renderer getSurface() {
		return surface.clear();
	}

	/** Shows what was drawn on the surface. */
	public void commit() {
		invalidate();
	}

	@Override
	protected void paint(Renderer renderer) {
		renderer.setAlpha(Math.round(255 * getPaintAlpha())).drawImage(surface.getTarget(), 0, 0);
	}
}
