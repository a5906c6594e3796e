/*
 * Factories for spacing styles that draw a bottom rule or a left rule.
 */
package dial.ui;

import style.Spacing;

public class FillStyles {
	public static Spacing createStartBar(int color) {
		return new BarStyleStart(color);
	}

	public static Spacing createEndBar(int color) {
		return new BarStyleEnd(color);
	}
}
