/*
 * Tests DelayedGestureHandler on a headless stage, with pointer events and frame times driven by
 * hand. The Key element uses the handler as its behavior. Three counters record tick, cancel and
 * commit signals. A short press must commit without ticking, and a hold must tick after the repeat
 * delay and then cancel on release.
 */
package dial.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import scene.PointerEvent;
import style.Behavior;
import style.Element;
import style.Stage;
import style.Stages;

public class DelayedGestureHandlerTest {
	private static class Key extends Element {
		/**
		 * Built in the field initializer with this element as owner and returned as its behavior.
		 */
		final DelayedGestureHandler<Element> handler = new DelayedGestureHandler<>(this);

		@Override
		protected Behavior<Element> createBehavior() {
			return handler;
		}
	}

	@Test
	public void holdingTicksAfterTheDelayThenRepeatsAndTheReleaseCancels() {
		Stage stage = Stages.headless();
		Key key = new Key();
		// Sets the repeat delay to 200 on this element only.
		key.applyStyle(DelayedGestureHandler.DEFAULT_REPEAT_DELAY.withValue(200));
		stage.add(key).setBounds(0, 0, 40, 40);
		int[] counts = new int[3];
		key.handler.armTick().subscribe(k -> counts[0]++);
		key.handler.armCancel().subscribe(k -> counts[1]++);
		key.handler.armCommit().subscribe(k -> counts[2]++);
		// The first frame sets the stage clock before any press.
		stage.onFrame(0);

		// A short press commits.
		stage.onPointer(new PointerEvent(PointerEvent.Kind.DOWN, 1, 10, 10, 0));
		stage.onFrame(500);
		stage.onPointer(new PointerEvent(PointerEvent.Kind.UP, 1, 10, 10, 0));
		assertEquals(0, counts[0]);
		assertEquals(1, counts[2]);

		// A hold ticks at 750 and 950, then the release cancels.
		stage.onPointer(new PointerEvent(PointerEvent.Kind.DOWN, 1, 10, 10, 0));
		for (int t = 600; t <= 1600; t += 100) {
			stage.onFrame(t);
		}
		stage.onPointer(new PointerEvent(PointerEvent.Kind.UP, 1, 10, 10, 0));
		// Because the hold ticked, the release cancels instead of committing, so the commit count
		// stays at 1.
		assertEquals(2, counts[0]);
		assertEquals(1, counts[1]);
		assertEquals(1, counts[2]);
	}
}
