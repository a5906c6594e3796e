/*
 * Holds a mutable width and height; the copy constructor takes any Bounds, such as a Rect, and
 * copies its two values.
 */
package geom;

/**
 * Mutable width and height.
 */
public class Size implements Bounds {
	public float width, height;

	public Size() {
	}

	public Size(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public Size(Bounds other) {
		this(other.getWidth(), other.getHeight());
	}

	public Size set(float width, float height) {
		this.width = width;
		this.height = height;
		return this;
	}

	@Override
	public float getWidth() {
		return width;
	}

	@Override
	public float getHeight() {
		return height;
	}

	@Override
	public String toString() {
		// Prints the width, an "x", then the height, e.g. "3.0x4.0".
		return width + "x" + height;
	}
}
