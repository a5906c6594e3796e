/*
 * Flattens a channel.Program into a string map keyed by the same names that TimerLoader's timer
 * spec parsing reads, in a fixed insertion order kept by LinkedHashMap. Each value is
 * String.valueOf of its field, so an hour of 7 becomes "7" and a flag becomes true or false.
 */
package app.control2;

import java.util.LinkedHashMap;
import java.util.Map;

public class TimerSpecMapper {
	
	public Map<String, String> toMap(channel.Program spec) {

		Map<String, String> result = new LinkedHashMap<String, String>();

		result.put("startActionEnabled", String.valueOf(spec.startEnabled));
		result.put("startActionValue", String.valueOf(spec.startLevel));
		result.put("startHour", String.valueOf(spec.startHour));
		result.put("startMinute", String.valueOf(spec.startMinute));

		result.put("endActionEnabled", String.valueOf(spec.endEnabled));
		result.put("endActionValue", String.valueOf(spec.endLevel));
		result.put("endHour", String.valueOf(spec.endHour));
		result.put("endMinute", String.valueOf(spec.endMinute));

		result.put("weekdays", String.valueOf(spec.weekdays));

		result.put("beginDay", String.valueOf(spec.beginDay));
		result.put("beginMonth", String.valueOf(spec.beginMonth));

		result.put("finishDay", String.valueOf(spec.finishDay));
		result.put("finishMonth", String.valueOf(spec.finishMonth));

		return result;
	}
}
