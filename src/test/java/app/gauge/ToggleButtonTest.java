/*
 * Drives a ToggleButton with pointer events on a headless stage. It checks that a toggleable
 * button flips its selection on each completed press, and keeps it when the press leaves the
 * button.
 */
package app.gauge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import scene.PointerEvent;
import style.Stage;
import style.Stages;

public class ToggleButtonTest {
	/**
	 * Every touch is at y 10; an x of 80 lies outside the 40-wide button.
	 */
	private static void touch(Stage stage, PointerEvent.Kind kind, float x) {
		stage.onPointer(new PointerEvent(kind, 1, x, 10, 0));
	}

	@Test
	public void aToggleableButtonLatchesOnEachCompletedPress() {
		Stage stage = Stages.headless();
		ToggleButton button = stage.add(new ToggleButton(null, ""));
		button.setBounds(0, 0, 40, 40);
		button.setToggleable(true);
		int[] presses = new int[1];
		button.addPressListener(b -> presses[0]++);

		touch(stage, PointerEvent.Kind.DOWN, 10);
		touch(stage, PointerEvent.Kind.UP, 10);
		assertTrue(button.isSelected());

		// Leaving while held disarms it: the latch stays.
		touch(stage, PointerEvent.Kind.DOWN, 10);
		touch(stage, PointerEvent.Kind.MOVE, 80);
		touch(stage, PointerEvent.Kind.UP, 80);
		assertTrue(button.isSelected());

		touch(stage, PointerEvent.Kind.DOWN, 10);
		touch(stage, PointerEvent.Kind.UP, 10);
		assertFalse(button.isSelected());
		// The listener counted all three presses, including the one dragged off, while the
		// selection changed only twice.
		assertEquals(3, presses[0]);
	}
}
