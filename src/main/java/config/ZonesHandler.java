package config;

import format.Json;
import format.Json.JsonArray;
import format.Json.JsonObject;

import app.control.BlindController;
import app.control.ControlBase;
import app.control.ControlItem;
import app.control.LightController;
import app.control.SceneController;
import app.control.ValueControl;

import home.model.Channel;
import home.model.Home;
import home.model.Zone;

import hardware.AlarmHardware;

/**
 * Writes the control states of the hcx device's replies into the controls. A control state is
 * {"id": slot, "selection": option index (-1 = fallback), "value": number, "text": text}, each key
 * optional; "value" is a light's level, a blind's position or a colour light's ARGB colour. A zone
 * reply is {"sections": [{"id": section id, "controls": [state...]}]}; a control reply is the one
 * control's state.
 */
public class ZonesHandler extends ParserBase
{
    private final Home model;
    private final Json json;

    public ZonesHandler(Home model, Json json)
    {
        this.model = model;
        this.json = json;
    }

    /** Applies the reply of the control's own command, then closes the edit. */
    public void applyControl(ControlBase control, String input, AlarmHardware.Task edit)
    {
        try {
            JsonObject state = json.parse(input);
            if (isSuccessful(state)) {
                applyState(control, state, edit);
            }
        }
        catch (Throwable e) {
            handleError(e);
        }
        edit.close();
    }

    /** Applies a zone poll to the zone's controls that take it. */
    public void applyZone(Zone zone, String input, AlarmHardware.Change change)
    {
        try {
            JsonArray<JsonObject> sections = json.parse(input).getArray("sections", JsonObject.class);
            for (JsonObject section : sections) {
                Channel channel = findChannel(zone, section.getInt("id"));
                JsonArray<JsonObject> controls = section.getArray("controls", JsonObject.class);
                if (channel == null || controls == null) {
                    continue;
                }
                for (JsonObject state : controls) {
                    applyState(channel.getControl(state.getInt("id")), state, change);
                }
            }
        }
        catch (Throwable e) {
            handleError(e);
        }
    }

    private static Channel findChannel(Zone zone, int id)
    {
        for (int i = 0; i < zone.getChannelCount(); i++) {
            if (zone.getChannel(i).getIndex() == id) {
                return zone.getChannel(i);
            }
        }
        return null;
    }

    private void applyState(ControlItem item, JsonObject state, AlarmHardware.Change change)
    {
        if (!(item instanceof ValueControl) || !item.matches(change)
                || !(change instanceof AlarmHardware.Task || item.supports(AlarmHardware.Capability.UPDATE))) {
            return;
        }
        ValueControl control = (ValueControl) item;
        if (state.optInt("selection", -3) != -3) {
            control.setSelection(state.getInt("selection"));
        }
        if (state.getString("text") != null) {
            control.setCustomText(state.getString("text"));
        }
        if (state.getString("value") != null) {
            double value = state.getNumber("value");
            if (control instanceof LightController) {
                ((LightController) control).setLevelAndPreset((int) value);
            } else if (control instanceof BlindController) {
                ((BlindController) control).setPositionAndPreset((int) value);
            } else if (control instanceof SceneController) {
                ((SceneController) control).updateLevel((int) value);
            } else {
                control.setValue(value);
            }
        }
    }
}
