package app.control2;

import com.jalrerio.cloudapp.remote.verso.net.json.ParseException;

import format.Json;
import format.Json.JsonList;
import format.Json.JsonObject;

import app.model.AccessState;
import app.model.Model;

import reactive.BehaviorSubject;

/**
 * Applies timer replies to the channels. Every call refreshes access state from the reply first,
 * and stops before touching any channel when access is not allowed.
 */
public class TimerLoader extends BaseControlHandler {
	
	private final Json json;
	private final channel.ChannelManager timerChannels;
	private final BehaviorSubject<AccessState> timerStateHolder;

	public TimerLoader(Model settings, Json json) {
		this.json = json;
		timerChannels = settings.getTimers();
		// Uses access slot 1, the slot PanelParser assigns to the "timers" system page.
		timerStateHolder = settings.getBank().getSlotState(1);
	}

	// Timer state
	
	static int parseTimerState(String value) throws ParseException {
		
		// Locking adds 2 to the state: disabled 0, enabled 1, locked disabled 2, locked enabled 3.
		// Any other value, or none, throws.
		if ("locked,disabled".equals(value))
			return 2;
		
		if ("locked,enabled".equals(value))
			return 3;
		
		if ("disabled".equals(value))
			return 0;
		
		if ("enabled".equals(value))
			return 1;
		
		throw new ParseException("Unknown timer state: " + value);
	}
	
	// Expects a "timers" array of objects with "id" and "state"
	
	public void applyTimerStates(String data) {
		
		try {

			// Root object
			
			JsonObject root = json.parse(data);
			
			// Populate access property in settings object
			
			updateAccess(root, timerStateHolder);
			
			// Don't parse any further if not authorised

			if (!timerStateHolder.get().isAccessible())
				return;

			// Timer states array

			JsonList<JsonObject> stateObjs = root.optList("timers", JsonObject.class);

			// States are applied one by one. An unknown channel or state aborts the loop, and
			// timers updated before it keep their new state.
			for (JsonObject stateObj : stateObjs) {

				// Get target channel by id
				
				int id = stateObj.getInt("id");
				
				channel.Channel target = timerChannels.getChannel(id);
				
				if (target == null) 
					throw new ParseException("Unknown channel " + id);
				
				// Set timer active or inactive
				
				int channelState = parseTimerState(stateObj.optString("state"));
				
				timerChannels.setState(target, channelState);
			}

		} catch (Throwable t) {
			logDecodeError(t);
		}
	}
	
	// Expects a "timerSpec" object with start, end, weekday and date fields
	
	public void applyTimerSpec(String data, int id, int index) {

		try {

			// Root object
			
			JsonObject root = json.parse(data);
			
			// Populate access property in settings object
			
			updateAccess(root, timerStateHolder);
			
			// Don't parse any further if not authorised

			if (!timerStateHolder.get().isAccessible())
				return;

			// Get target channel by id
			
			channel.Channel target = timerChannels.getChannel(id);
			
			if (target == null)
				throw new ParseException("Unknown channel " + id);
			
			// Get target program by index
			
			channel.Slot program = target.getSlot(index);
			
			if (program == null) 
				throw new ParseException("Unknown program " + index);
			
			// Process incoming timer spec

			JsonObject specObj = root.optObject("timerSpec");

			// Every field is required. A missing one throws before setProgram, so the program is
			// never partly updated.
			channel.Program spec = new channel.Program();
			
			spec.startEnabled = specObj.getBoolean("startActionEnabled");
			spec.startLevel = specObj.getInt("startActionValue");
			
			spec.startHour = specObj.getInt("startHour");
			spec.startMinute = specObj.getInt("startMinute");
			
			spec.endEnabled = specObj.getBoolean("endActionEnabled");
			spec.endLevel = specObj.getInt("endActionValue");
			
			spec.endHour = specObj.getInt("endHour");
			spec.endMinute = specObj.getInt("endMinute");
			
			spec.weekdays = specObj.getInt("weekdays");
			
			spec.beginDay = specObj.getInt("beginDay");
			spec.beginMonth = specObj.getInt("beginMonth");
			
			spec.finishDay = specObj.getInt("finishDay");
			spec.finishMonth = specObj.getInt("finishMonth");
			
			// Update existing control
			
			timerChannels.setProgram(program, spec);

		} catch (Throwable t) {
			logDecodeError(t);
		}
	}
}
