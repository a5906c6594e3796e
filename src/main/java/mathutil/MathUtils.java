/*
 * Static float helpers, each computing in double through java.lang.Math and casting the result
 * back to float.
 */
package mathutil;

import geom.Point;

public final class MathUtils {
	private MathUtils() {
	}

	public static float toDegrees(float radians) {
		return (float) Math.toDegrees(radians);
	}

	public static float clamp(float v, float lo, float hi) {
		// If lo exceeds hi, the result is always lo.
		return Math.max(lo, Math.min(hi, v));
	}

	public static float distance(float x1, float y1, float x2, float y2) {
		return (float) Math.hypot(x2 - x1, y2 - y1);
	}

	/** The vector from a to b. */
	public static Point between(Point a, Point b) {
		return new Point(b.x - a.x, b.y - a.y);
	}
}
