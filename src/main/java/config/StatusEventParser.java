/*
 * Turns hardware status and event JSON into model updates, but only when the model's trackers
 * match the reported change. onStatusChanged delegates comms and settings fields to a
 * StatusUpdater it owns and then sets the state of each alarm listed in the reply. onEventsChanged
 * rebuilds the alarm manager's full trigger list from the events array. Errors in either handler
 * are passed to handleError rather than thrown.
 */
package config;

import format.Json;
import format.Json.JsonArray;
import format.Json.JsonObject;

import home.model.Home;

import alarms.Alarm;
import alarms.AlarmTrigger;

import hardware.AlarmHardware;

import com.jalrerio.cloudapp.remote.hcx.net.json.ParseException;

public class StatusEventParser extends ParserBase
{
    private final Home model;
    private final Json json;
    private final StatusUpdater statusUpdater;

    public StatusEventParser(Home model, Json json)
    {
        this.model = model;
        this.json = json;
        this.statusUpdater = new StatusUpdater(model, json);
    }

    /**
     * Comms follow the comms tracker and settings follow the settings tracker.
     * When neither matches the change, the input is not parsed at all.
     */
    public void onStatusChanged(String input, AlarmHardware.Change change)
    {
        // Each tracker is checked once up front, so a change that matches neither returns without
        // parsing the input.
        boolean parseComms = model.getCommsTracker().matches(change);
        boolean parseSettings = model.getSettingsTracker().matches(change);

        if (!parseComms && !parseSettings) {
            return;
        }

        try {
            JsonObject config = json.parse(input);
            JsonObject status = config.getObject("status");

            if (parseComms) {
                statusUpdater.updateComms(status);
            }

            if (parseSettings) {
                statusUpdater.updateSettings(status);

                // Alarm states are applied only for a successful reply and only on the settings
                // path. Every listed alarm must carry an id and already exist in the alarm
                // manager.
                if (isSuccessful(config)) {
                    JsonArray<JsonObject> statusCodes = config.getArray("alarms", JsonObject.class);
                    for (JsonObject item : statusCodes) {
                        // Integer.MIN_VALUE is the sentinel for a missing id, so an alarm with id
                        // -1 is still accepted here.
                        int id = item.optInt("id", Integer.MIN_VALUE);
                        if (id == Integer.MIN_VALUE) {
                            throw new ParseException("Missing alarm id");
                        }
                        Alarm alarm = model.getAlarmManager().getAlarm(id);
                        if (alarm == null) {
                            throw new ParseException("Alarm does not exist: id=" + id);
                        }

                        alarm.setState(item.getInt("state"));
                    }
                }
            }
        }
        catch (Throwable e) {
            handleError(e);
        }
    }

    public void onEventsChanged(String input, AlarmHardware.Change change)
    {
        if (!model.getAlarmManager().getTracker().matches(change)) {
            return;
        }

        try {
            JsonObject config = json.parse(input);

            if (isSuccessful(config)) {
                JsonArray<JsonObject> events = config.getArray("events", JsonObject.class);
                // The array is sized from the event count, and each loop pass fills one slot, so
                // the triggers passed on follow the events' order.
                AlarmTrigger[] triggers = new AlarmTrigger[events.length()];

                int i = 0;
                for (JsonObject item : events) {
                    long time = item.getLong("ts");
                    AlarmTrigger trigger;

                    // Here -1 is the sentinel for no id. Such events become one-shot triggers
                    // keyed by their "type"; events with an id carry an on or off state.
                    int id = item.optInt("id", -1);
                    if (id == -1) {
                        // Events without an id are identified by their type
                        trigger = AlarmTrigger.createOneShot(item.getInt("type"), time);
                    }
                    else {
                        // The flag is parsed by ParserBase.parseFlag, using "!on" and "on" as its
                        // two arguments.
                        boolean state = parseFlag(item.getString("newState"), "!on", "on");
                        trigger = AlarmTrigger.create(id, state, time);
                    }

                    triggers[i ++] = trigger;
                }

                // The new array is handed over as a whole, with no merge with earlier triggers; an
                // exception before this line leaves the manager's triggers unchanged.
                model.getAlarmManager().setTriggers(triggers);
            }
        }
        catch (Throwable e) {
            handleError(e);
        }
    }
}
