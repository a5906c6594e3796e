package graphics;

/**
 * An image: width and height in density units, backed by platform pixels.
 */
public abstract class Layout {
	protected final Density density;

	protected Layout(Density density) {
		this.density = density;
	}

	public Density getDensity() {
		return density;
	}

	public abstract float getWidth();

	public abstract float getHeight();

	/** False until the pixels are loaded, and again after {@link #close()}. */
	public abstract boolean isOpen();

	public abstract void close();

	/** Draws the source region of this image into the destination rectangle of the renderer. */
	protected abstract void draw(Renderer renderer, float x, float y, float w, float h, float sx, float sy, float sw, float sh);
}
