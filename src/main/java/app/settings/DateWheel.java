package app.settings;

import app.model.Descriptor;
import app.model.Range;
import style.Icon;

/**
 * A wheel of a date or time part: 2 the day (1 to 31), 3 the hour (0 to 23), 4 the minute (0 to
 * 59), 100 the month (its index, shown 01 to 12); the value in two digits, wrapping around at the
 * ends. The layout puts the arrows' row below (0) or above (1) the value.
 */
public class DateWheel extends StepSelector {
	public DateWheel(Icon up, Icon down, int part, int layout) {
		super(up, down, layout);
		setWrap(true);
		if (part == 100) {
			Descriptor[] months = new Descriptor[12];
			for (int i = 0; i < months.length; i++) {
				months[i] = new Descriptor(i, String.format("%02d", i + 1), null, null);
			}
			setSteps(months);
		} else {
			setScale(new Range(part == 2 ? 1 : 0, part == 2 ? 31 : part == 3 ? 23 : 59));
		}
	}

	@Override
	protected String formatValue(double value) {
		return String.format("%02d", (int) value);
	}
}
