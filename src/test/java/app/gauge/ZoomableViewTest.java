/*
 * Checks that ZoomableView reports a tap as a point in content coordinates only after a delay
 * measured on the frame clock, and that two nearby taps within that delay zoom instead.
 */
package app.gauge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.geometry.Point;
import scene.PointerEvent;
import style.Stage;
import style.Stages;

public class ZoomableViewTest {
	/**
	 * Down and up at the same spot with no frame between them.
	 */
	private static void tap(Stage stage, float x, float y) {
		stage.onPointer(new PointerEvent(PointerEvent.Kind.DOWN, 1, x, y, 0));
		stage.onPointer(new PointerEvent(PointerEvent.Kind.UP, 1, x, y, 0));
	}

	@Test
	public void aTapReportsTheContentPointAndADoubleTapZooms() {
		Stage stage = Stages.headless();
		ZoomableView view = stage.add(new ZoomableView(200, 200));
		view.setBounds(0, 0, 100, 100);
		Point[] tapped = new Point[1];
		view.observePosition(p -> tapped[0] = p);
		boolean[] zoomed = new boolean[1];
		view.isZoomed().addListener(z -> zoomed[0] = z);
		// The first frame at 1000 starts the clock the tap delay is measured on.
		stage.onFrame(1000);

		// The content fits at half its size, so the view's (30, 70) is the content's (60, 140).
		tap(stage, 30, 70);
		stage.onFrame(1100);
		// 100 ms later the tap is still held back, since a second tap could still arrive; by 1400
		// it has been reported.
		assertNull(tapped[0]);
		stage.onFrame(1400);
		assertEquals(60, tapped[0].getX());
		assertEquals(140, tapped[0].getY());

		// A second tap within 20 units of the first, before the tap delay, is a double tap.
		tap(stage, 50, 50);
		// The two taps are 5 units apart, within 20, so they count as a double tap.
		tap(stage, 55, 50);
		assertTrue(zoomed[0]);
	}

	@Test
	public void tapsThirtyApartAreNoDoubleTap() {
		Stage stage = Stages.headless();
		ZoomableView view = stage.add(new ZoomableView(200, 200));
		view.setBounds(0, 0, 100, 100);
		boolean[] zoomed = new boolean[1];
		view.isZoomed().addListener(z -> zoomed[0] = z);
		stage.onFrame(1000);

		tap(stage, 20, 50);
		tap(stage, 50, 50);
		// These taps are 30 units apart, beyond 20, so they count as two single taps and nothing
		// zooms.
		assertFalse(zoomed[0]);
	}
}
