package graphics;

/**
 * Factory of the platform's drawing objects: paths, offscreen canvases and text.
 */
public abstract class GraphicsContext {
	public abstract VectorPath createPath();

	/** A renderer drawing into a new transparent image of the given size in units. */
	public abstract Renderer createCanvas(float width, float height);

	public abstract TextLayout layoutText(String text, Font font);

	/** Pixels per unit of the screen. */
	public abstract Density getDensity();
}
