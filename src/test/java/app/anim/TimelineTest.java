/*
 * Checks that a scalar animation on a headless Stage moves only when frames are dispatched, with
 * elapsed time counted from the first frame rather than from zero.
 */
package app.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import drawable.AnimatedFloat;
import style.Stage;
import style.Stages;

public class TimelineTest {
	@Test
	public void valueAnimationFollowsTheFrameClock() {
		Stage stage = Stages.headless();
		AnimatedFloat value = new AnimatedFloat();
		stage.animations.scalar(value).to(10).setDuration(100);

		// Frames 16 ms apart on a clock that does not start at 0.
		for (int t = 0; t <= 64; t += 16) {
			stage.platform.dispatchFrame(5000 + t);
		}
		// The frames run from 5000 to 5064, so 64 ms of the 100 ms duration have passed and the
		// value is partway to 10.
		assertTrue(value.get() > 0 && value.get() < 10);
		for (int t = 80; t <= 200; t += 16) {
			stage.platform.dispatchFrame(5000 + t);
		}
		// The last frame is at 5192, well past the duration, so the value has settled exactly on
		// its target.
		assertEquals(10, value.get(), 0.001);
	}
}
