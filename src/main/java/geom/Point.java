package geom;

/**
 * Mutable float point, also used as a vector.
 */
public class Point {
	public float x, y;

	public Point() {
	}

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Point set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public Point set(Point p) {
		return set(p.x, p.y);
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/** Multiplies both coordinates by the factor. */
	public Point scale(float factor) {
		return set(x * factor, y * factor);
	}

	/** Writes this vector times the factor into out. */
	public Point scaleTo(float factor, Point out) {
		return out.set(x * factor, y * factor);
	}

	/** Length as a vector. */
	public float length() {
		return (float) Math.hypot(x, y);
	}

	public float distance(Point p) {
		return (float) Math.hypot(p.x - x, p.y - y);
	}
}
