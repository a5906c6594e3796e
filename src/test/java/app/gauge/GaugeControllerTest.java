/*
 * Checks how GaugeController scales a value into currentValue against its range.
 */
package app.gauge;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GaugeControllerTest {
	@Test
	public void valueIsNormalisedOverAnyRange() {
		GaugeController gauge = new GaugeController(new SliderTrack(false)) {
		};
		// No range set yet: both ends are 0.
		gauge.setValue(5, "");
		assertEquals(0, gauge.currentValue);

		gauge.setMaxValue(300000);
		gauge.setValue(270000, "");
		// 270000 is 0.9 of the range 0 to 300000, and is stored as 9000.
		assertEquals(9000, gauge.currentValue);
	}
}
