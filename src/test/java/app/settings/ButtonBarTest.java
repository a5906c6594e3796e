/*
 * Checks that a tap inside a ButtonBar slot reports that slot's button kind to the selection
 * listener, using a headless stage and a theme whose apply does nothing.
 */
package app.settings;

import static org.junit.Assert.assertEquals;

import java.util.EnumSet;

import org.junit.Test;

import geometry.Padding;
import scene.PointerEvent;
import style.Stage;
import style.Stages;
import themes.Theme;

public class ButtonBarTest {
	@Test
	public void aTapInASlotReportsItsButton() {
		// The current theme is replaced before any widget is built.
		Theme.current = new Theme() {
			@Override
			public void apply() {
			}
		};
		Stage stage = Stages.headless();
		ButtonBar bar = stage.add(new ButtonBar());
		ButtonBar.ButtonKind[] picked = new ButtonBar.ButtonKind[1];
		// A one-element array lets the lambda keep the last kind reported.
		bar.setSelectionListener(kind -> picked[0] = kind);
		bar.setVisibleButtons(EnumSet.of(ButtonBar.ButtonKind.BACK, ButtonBar.ButtonKind.NEXT));
		// 20 left and 4 above: four 100-wide slots from x = 20.
		bar.setButtonStyle(new Padding(20, 4, 20, 4));
		bar.setBounds(0, 0, 440, 56);

		// Slots run 20-120, 120-220, 220-320 and 320-420, so x = 322 lies in the last one; with
		// only BACK and NEXT visible, NEXT is expected there.
		stage.onPointer(new PointerEvent(PointerEvent.Kind.DOWN, 1, 322, 30, 0));
		stage.onPointer(new PointerEvent(PointerEvent.Kind.UP, 1, 322, 30, 0));
		assertEquals(ButtonBar.ButtonKind.NEXT, picked[0]);
		// x = 116 lies in the first slot, 20-120, which reports BACK.
		stage.onPointer(new PointerEvent(PointerEvent.Kind.DOWN, 1, 116, 30, 0));
		stage.onPointer(new PointerEvent(PointerEvent.Kind.UP, 1, 116, 30, 0));
		assertEquals(ButtonBar.ButtonKind.BACK, picked[0]);
	}
}
