package dial.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import platform.Layout;
import scene.PointerEvent;
import style.Stage;
import style.Stages;

public class RotaryDialTest {
	private static PointerEvent at(PointerEvent.Kind kind, float x, float y) {
		return new PointerEvent(kind, 1, x, y, 0);
	}

	@Test
	public void dragTurnsTheDialByThePointersAngleAndReleaseCommits() {
		Stage stage = Stages.headless();
		Layout shape = new Layout.Builder(100, 100).build();
		RotaryDial dial = stage.add(new RotaryDial(shape, shape, 100, 100));
		dial.setBounds(0, 0, 100, 100);
		int[] released = new int[1];
		dial.addReleaseListener(d -> released[0] = d.getValue());
		assertEquals(5000, dial.getValue());

		// From straight above the centre to straight right: a quarter turn clockwise.
		stage.onPointer(at(PointerEvent.Kind.DOWN, 50, 0));
		stage.onPointer(at(PointerEvent.Kind.MOVE, 100, 50));
		stage.onPointer(at(PointerEvent.Kind.UP, 100, 50));
		assertEquals(5000 + 10000 * 90 / 290, dial.getValue(), 1);
		assertEquals(dial.getValue(), released[0]);

		// A tap jumps to the angle under the finger, clamped at the end stop.
		stage.onPointer(at(PointerEvent.Kind.DOWN, 50, 99));
		stage.onPointer(at(PointerEvent.Kind.UP, 50, 99));
		assertTrue(dial.getValue() == 0 || dial.getValue() == 10000);
	}

	@Test
	public void slowDragTellsTheTurnOnTheWay() {
		Stage stage = Stages.headless();
		Layout shape = new Layout.Builder(100, 100).build();
		RotaryDial dial = stage.add(new RotaryDial(shape, shape, 100, 100));
		dial.setBounds(0, 0, 100, 100);
		int[] told = new int[1];
		dial.addChangeListener(d -> told[0] = d.getValue());

		// Steps of about 0.004 rad each, below the threshold, add up to about 0.04.
		stage.onPointer(at(PointerEvent.Kind.DOWN, 50, 0));
		for (int i = 1; i <= 10; i++) {
			stage.onPointer(at(PointerEvent.Kind.MOVE, 50 + i * 0.2f, 0));
		}
		assertEquals(dial.getValue(), told[0], 10);
	}
}
