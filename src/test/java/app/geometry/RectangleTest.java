/*
 * Checks that Rectangle.intersects returns false for a rectangle with zero width or height, even
 * when its origin lies inside.
 */
package app.geometry;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RectangleTest {
	@Test
	public void anEmptyRectangleIntersectsNothing() {
		Rectangle r = new Rectangle();
		r.setRect(10, 10, 20, 20);
		assertTrue(r.intersects(15, 15, 5, 5));
		assertFalse(r.intersects(15, 15, 0, 5));
		assertFalse(r.intersects(15, 15, 5, 0));
	}
}
