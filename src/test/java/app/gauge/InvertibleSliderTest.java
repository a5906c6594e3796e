package app.gauge;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.theme.ScreenConfig;
import app.theme.ThemeValues;
import scene.PointerEvent;
import style.Stage;
import style.Stages;

public class InvertibleSliderTest {
	@Test
	public void dragSetsTheValueAndReleaseCommitsIt() {
		ScreenConfig.skin = new ThemeValues() {
			@Override
			public void applyTheme() {
			}
		};
		Stage stage = Stages.headless();
		// A 30-wide knob leaves a 200-long track from x = 15.
		InvertibleSlider slider = stage.add(new InvertibleSlider(true, true));
		slider.setBounds(0, 0, 230, 40);
		int[] live = new int[1], committed = new int[1];
		slider.addChangeListener(s -> live[0]++);
		slider.addReleaseListener(s -> committed[0] = s.getValue());
		slider.setValue(1000);
		assertEquals(1000, slider.getValue());

		stage.onPointer(new PointerEvent(PointerEvent.Kind.DOWN, 1, 65, 20, 0));
		stage.onPointer(new PointerEvent(PointerEvent.Kind.MOVE, 1, 115, 20, 0));
		assertEquals(0, committed[0]);
		stage.onPointer(new PointerEvent(PointerEvent.Kind.UP, 1, 115, 20, 0));
		// Inverted: the track's middle is 5000 either way, its quarter reads 7500.
		assertEquals(5000, committed[0]);
		// The value at subscribing, the press and the move; not setValue.
		assertEquals(3, live[0]);
	}
}
