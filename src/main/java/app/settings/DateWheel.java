package app.settings;

import app.model.Range;
import style.Icon;

/**
 * A number wheel from start to end (hours, minutes, days, months): arrows above and below the
 * value, wrapping around at the ends, the value in two digits.
 */
public class DateWheel extends StepSelector {
	public DateWheel(Icon up, Icon down, int start, int end) {
		super(up, down, 3);
		setWrap(true);
		setScale(new Range(start, end));
	}

	@Override
	protected String formatValue(double value) {
		return String.format("%02d", (int) value);
	}
}
