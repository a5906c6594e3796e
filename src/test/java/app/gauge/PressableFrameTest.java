/*
 * Checks that PressableFrame halves its content's alpha while a press stays on the frame, and
 * restores it once the pointer slides off.
 */
package app.gauge;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import scene.PointerEvent;
import style.Panel;
import style.Stage;
import style.Stages;

public class PressableFrameTest {
	@Test
	public void contentIsDimmedWhilePressedOnTheFrame() {
		Stage stage = Stages.headless();
		PressableFrame frame = stage.add(new PressableFrame(new Panel.StackLayout()));
		frame.addChildren(new Panel());
		frame.setBounds(0, 0, 50, 50);
		// host is the scene node whose alpha the frame changes.
		scene.Node content = frame.getChild(0).host;

		stage.onPointer(new PointerEvent(PointerEvent.Kind.DOWN, 1, 10, 10, 0));
		assertEquals(0.5f, content.getAlpha(), 0);
		// Sliding off the frame releases the press look.
		stage.onPointer(new PointerEvent(PointerEvent.Kind.MOVE, 1, 80, 80, 0));
		assertEquals(1f, content.getAlpha(), 0);
		// Releasing outside the frame leaves the alpha at 1.
		stage.onPointer(new PointerEvent(PointerEvent.Kind.UP, 1, 80, 80, 0));
		assertEquals(1f, content.getAlpha(), 0);
	}
}
