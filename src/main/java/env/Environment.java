package env;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The device's locale: its short date pattern, the date separator, and percentages.
 */
public class Environment {
	/** The locale's short date pattern in lower case, e.g. "m/d/yy" or "dd.mm.yy". */
	public static String getShortDatePattern() {
		return ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault())).toPattern().toLowerCase(Locale.ROOT);
	}

	/** The separator between the fields of a date. */
	public static char getDateSeparator() {
		for (char c : getShortDatePattern().toCharArray()) {
			if (!Character.isLetter(c)) {
				return c;
			}
		}
		return '/';
	}

	/** A value of 0..10000 as a whole percentage in the locale's form. */
	public static String format(int value) {
		return NumberFormat.getPercentInstance(Locale.getDefault()).format(value / 10000.0);
	}
}
