package format;

import env.Environment;

/**
 * A time of day ("hh:mm") or a day of the year (day and month in the locale's order) as shown in
 * a field.
 */
public class TimeValue {
	private final String text;

	private TimeValue(String text) {
		this.text = text;
	}

	public static TimeValue ofTime(int hour, int minute) {
		return new TimeValue(String.format("%02d:%02d", hour, minute));
	}

	/** The day (1..31) and the month (0..11). */
	public static TimeValue ofDate(int day, int month) {
		String tag = Environment.getShortDatePattern();
		char separator = Environment.getDateSeparator();
		String d = String.format("%02d", day), m = String.format("%02d", month + 1);
		return new TimeValue(tag.indexOf('d') < tag.indexOf('m') ? d + separator + m : m + separator + d);
	}

	@Override
	public String toString() {
		return text;
	}
}
