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

	public Point copyFrom(Point p) {
		return set(p);
	}

	public Point add(float dx, float dy) {
		return set(x + dx, y + dy);
	}

	public Point scale(float f) {
		return set(x * f, y * f);
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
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
		return distance(x, y, p.x, p.y);
	}

	public static float distance(float x1, float y1, float x2, float y2) {
		return (float) Math.hypot(x2 - x1, y2 - y1);
	}
}
