/*
 * Holds a mutable rectangle by its top-left corner and size; set returns the rectangle so calls
 * can chain.
 */
package geom;

/**
 * Mutable float rectangle.
 */
public class Rect implements Bounds {
	public float x, y, width, height;

	public Rect() {
	}

	public Rect(float x, float y, float width, float height) {
		set(x, y, width, height);
	}

	public Rect set(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		return this;
	}

	/**
	 * The left and top edges count as inside, the right and bottom edges do not: (0,0,10,10) does
	 * not contain (10,5).
	 */
	public boolean contains(float px, float py) {
		return px >= x && py >= y && px < x + width && py < y + height;
	}

	@Override
	public float getWidth() {
		return width;
	}

	@Override
	public float getHeight() {
		return height;
	}
}
