/*
 * Checks that a vertical ScrollPane on a headless stage passes a still press and release to its
 * child as a click, but turns a press that moves into scrolling. The clicks field counts the click
 * callbacks of a 300-tall label inside a 100-tall pane.
 */
package style;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import dial.ui.Label;
import scene.PointerEvent;

public class ScrollPaneTest {
	private int clicks;

	private static PointerEvent at(PointerEvent.Kind kind, float y) {
		return new PointerEvent(kind, 1, 50, y, 0);
	}

	@Test
	public void dragScrollsInsteadOfClicking() {
		Stage stage = Stages.headless();
		Label tall = new Label("").setOnClick(l -> clicks++);
		tall.setSize(100, 300);
		ScrollPane pane = stage.add(new ScrollPane(tall).setOrientation(ScrollPane.Orientation.VERTICAL));
		pane.setBounds(0, 0, 100, 100);

		stage.onPointer(at(PointerEvent.Kind.DOWN, 50));
		stage.onPointer(at(PointerEvent.Kind.UP, 50));
		assertEquals(1, clicks);

		stage.onPointer(at(PointerEvent.Kind.DOWN, 80));
		stage.onPointer(at(PointerEvent.Kind.MOVE, 60));
		stage.onPointer(at(PointerEvent.Kind.MOVE, 30));
		stage.onPointer(at(PointerEvent.Kind.UP, 30));
		assertEquals(1, clicks);
		// The pointer went from y 80 to y 30, so the pane scrolls by 50 and the child moves up to
		// y -50; the release after the drag adds no click.
		assertEquals(50, pane.getScrollY(), 0);
		assertEquals(-50, tall.getY(), 0);
	}
}
