/*
 * Checks that reversing a ReversibleSlider keeps its value, whether it was given through setStyle
 * or setValue, and that a change listener sees that same value afterwards.
 */
package app.settings;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import themes.Theme;

public class ReversibleSliderTest {
	@Test
	public void reversingKeepsTheLevelWithTheKnobOnTheOtherSide() {
		Theme.current = new Theme() {
			@Override
			public void apply() {
			}
		};
		ReversibleSlider slider = new ReversibleSlider(true);
		int[] live = new int[1];
		slider.addChangeListener(s -> live[0] = s.getValue());
		slider.setStyle(3000);
		assertEquals(3000, slider.getValue());

		// live holds whatever the listener last saw; after the flip it must still be the kept
		// level, 3000.
		slider.setReversed(true);
		assertEquals(3000, slider.getValue());
		assertEquals(3000, live[0]);
	}

	@Test
	public void reversingKeepsTheValueSet() {
		Theme.current = new Theme() {
			@Override
			public void apply() {
			}
		};
		ReversibleSlider slider = new ReversibleSlider(true);
		slider.setValue(2500);

		slider.setReversed(true);
		assertEquals(2500, slider.getValue());
	}
}
