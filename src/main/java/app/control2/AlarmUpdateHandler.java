package app.control2;

import format.Json;
import format.Json.JsonList;
import format.Json.JsonObject;

import alarm.Alarm;
import alarm.AlarmManager;
import alarm.Trigger;

import app.model.Model;

/**
 * Reads the verso device's alarms reply into the model: {"access": bool, "armed": count,
 * "alarms": [{"id": alarm, "state": 0..3}], "log": [{"ts": time, "id": alarm, "state": new state}
 * or {"ts": time, "type": event kind 1000 and up}]}. The access goes to bank slot 2; without it
 * nothing else is read.
 */
public class AlarmUpdateHandler extends BaseControlHandler {

	private final Model model;
	private final Json json;

	public AlarmUpdateHandler(Model model, Json json) {
		this.model = model;
		this.json = json;
	}

	public void applyLog(String data) {
		try {
			JsonObject root = json.parse(data);
			updateAccess(root, model.getBank().getSlotState(2));
			if (!model.getBank().getSlotState(2).get().isAccessible())
				return;

			AlarmManager alarms = model.getBindings();
			alarms.getState().setArmedCount(root.optInt("armed", 0));

			JsonList<JsonObject> states = root.optList("alarms", JsonObject.class);
			if (states != null) {
				for (JsonObject state : states) {
					Alarm alarm = alarms.getAlarm(state.getInt("id"));
					if (alarm != null)
						alarm.setState(state.getInt("state"));
				}
			}

			JsonList<JsonObject> log = root.optList("log", JsonObject.class);
			if (log != null) {
				Trigger[] triggers = new Trigger[log.length()];
				for (int i = 0; i < triggers.length; i++) {
					JsonObject entry = log.get(i);
					int id = entry.optInt("id", -1);
					triggers[i] = id == -1
							? new Trigger(entry.getInt("type"), 0, -1, entry.getLong("ts"))
							: new Trigger(id, 0, entry.getInt("state"), entry.getLong("ts"));
				}
				alarms.setTriggers(triggers);
			}
		} catch (Throwable t) {
			logDecodeError(t);
		}
	}
}
