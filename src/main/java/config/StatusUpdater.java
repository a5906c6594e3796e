package config;

import format.Json;
import format.Json.JsonObject;

import home.model.Home;

import alarms.AlarmManager;

import hardware.AlarmHardware;

/**
 * Simple model updater.
 */
public class StatusUpdater extends ParserBase
{
    private final Home model;
    private final Json json;

    public StatusUpdater(Home model, Json json)
    {
        this.model = model;
        this.json = json;
    }

    private boolean isOk(String value)
    {
        return parseFlag(value, "ok", "error");
    }

    private boolean isOn(String value)
    {
        return parseFlag(value, "off", "on");
    }

    /**
     * "gsm" and "email" are read only when ModelParser found the "gsm" and "email" objects in the
     * model.
     */
    public void updateComms(JsonObject status)
    {
        model.getKnxStatus().set(isOk(status.getString("knxComms")));
        model.getIpStatus().set(isOk(status.getString("ipComms")));
        model.getHvacStatus().set(isOk(status.getString("hvac")));

        // Check on flags in the model
        if (model.hasGsm()) {
            model.getGsmStatus().set(isOk(status.getString("gsm")));
        }

        if (model.hasEmail()) {
            model.getEmailStatus().set(isOk(status.getString("email")));
        }
    }

    /**
     * "bypass" and "alarms" are read only when the model has alarms, and "psim" only when the
     * model has P-SIM. "access" is always required.
     */
    public void updateSettings(JsonObject status)
    {
        if (model.hasAlarms()) {
            AlarmManager manager = model.getAlarmManager();
            manager.setEnabledState(isOn(status.getString("alarms")));
            manager.setBypassState(isOn(status.getString("bypass")));
        }

        if (model.getPsim().isAvailable()) {
            model.getPsim().setActive(isOn(status.getString("psim")));
        }

        model.getEventBus().setAccess(toAccess(status.getInt("access")));
    }

    /**
     * Settings are updated before comms when both filters match.
     */
    public void updateFor(JsonObject status, AlarmHardware.Change change)
    {
        if (model.getSettingsTracker().matches(change)) {
            updateSettings(status);
        }

        if (model.getCommsTracker().matches(change)) {
            updateComms(status);
        }
    }

    /**
     * The pairing is the same as in updateFor: the settings tracker gates settings and the comms
     * tracker gates comms. The parsed root is used as the status object itself, with no "status"
     * child.
     */
    public void updateFromChange(String input, AlarmHardware.Change change)
    {
        boolean parseSettings = model.getSettingsTracker().matches(change);
        boolean parseComms = model.getCommsTracker().matches(change);

        if (parseSettings || parseComms) {
            try {
                JsonObject status = json.parse(input);
                if (parseSettings) {
                    updateSettings(status);
                }
                if (parseComms) {
                    updateComms(status);
                }
            }
            catch (Throwable e) {
                handleError(e);
            }
        }
    }
}
