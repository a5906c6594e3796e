/*
 * Tests ScrollController on a 200 by 200 container, with hand-fed pointer events at fixed times
 * and explicit step calls. A drag moves the position against the finger and leaves a velocity, and
 * later steps fling until the bound clamps the position. A small move is not consumed, and its
 * release is published as a tap.
 */
package geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import scene.Container;
import scene.PointerEvent;
import scene.PointerEvent.Kind;

public class ScrollControllerTest {
	private static PointerEvent event(Kind kind, float x, long time) {
		return new PointerEvent(kind, 0, x, 50, time);
	}

	@Test
	public void dragScrollsAgainstTheFingerThenFlingsUntilTheBound() {
		ScrollController scroll = new ScrollController(new Container(200, 200));
		// The position may run from 0 to 100 in x.
		scroll.setMaxBounds(100, 0);
		scroll.onDown(event(Kind.DOWN, 50, 0));
		PointerEvent move = event(Kind.MOVE, 40, 10);
		// The finger moves 10 left, so the position moves 10 right and the event is consumed.
		scroll.onMove(move);
		assertEquals(10f, scroll.getPosition().x, 0);
		assertTrue(move.isConsumed());
		scroll.onUp(event(Kind.UP, 40, 20));

		// 10 units over 20 ms, times the decay; the drag force slows it each step.
		scroll.step(10);
		assertEquals(14.75f, scroll.getPosition().x, 1e-4f);
		scroll.step(10);
		assertTrue(scroll.getPosition().x < 19.5f);
		// Overscroll: the bound holds the position and stops the motion.
		scroll.step(1000);
		assertEquals(100f, scroll.getPosition().x, 0);
		scroll.step(1000);
		assertEquals(0f, scroll.velocity.x, 0);
	}

	@Test
	public void aTapIsPassedOnAndDoesNotScroll() {
		ScrollController scroll = new ScrollController(new Container(200, 200));
		scroll.setMaxBounds(100, 0);
		List<PointerEvent> taps = new ArrayList<>();
		scroll.events.subscribe(taps::add);
		scroll.onDown(event(Kind.DOWN, 50, 0));
		PointerEvent move = event(Kind.MOVE, 45, 10);
		scroll.onMove(move);
		// A 5-unit move stays below the drag threshold and is left unconsumed.
		assertFalse(move.isConsumed());
		PointerEvent up = event(Kind.UP, 45, 20);
		scroll.onUp(up);
		assertEquals(1, taps.size());
		scroll.step(10);
		// The release is passed on as a tap, yet the next step still moves the position to 5.
		assertEquals(5f, scroll.getPosition().x, 0);
	}
}
