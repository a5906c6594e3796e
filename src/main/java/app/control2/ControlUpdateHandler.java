package app.control2;

import format.Json;
import format.Json.JsonList;
import format.Json.JsonObject;

import app.model.AccessState;
import app.model.Model;
import app.model.Section;

import control.BaseControl;
import control.ColorControl;
import control.ObservedControl;
import control.OffsetControl;
import control.ScaledControl;
import control.TextWidgetModel;

import hardware.AlarmHardware;

/**
 * Writes the verso device's control states into the model. A reply is {"access": bool,
 * "sections": [{"id": section, "access": bool, "controls": [{"id": slot, ...}]}]} (a section's
 * access, true when absent, is its status) where a control takes, each
 * optional: "active", "index" (the option chosen), "value" (with "offset" for an offset
 * temperature), "color" (ARGB), "text" (an icon's text) and "state" (an alarm's state).
 */
public class ControlUpdateHandler extends BaseControlHandler {

	private final Model model;
	private final Json json;

	/** Access checks: a poll sent before the last one was answered carries the earlier token. */
	private final AlarmHardware checks = new AlarmHardware();

	public ControlUpdateHandler(Model model, Json json) {
		this.model = model;
		this.json = json;
	}

	/**
	 * Updates the controls' access (bank slot 0), then the controls the poll may update: with
	 * force, all of them; else those with no local edit newer than the poll's event. The access
	 * of a poll that began before the last access check was answered is stale.
	 */
	public void updateSections(String data, AlarmHardware.Event event, boolean force) {
		try {
			JsonObject root = json.parse(data);
			boolean fresh = force || checks.matches(event);
			if (fresh)
				updateAccess(root, model.getBank().getSlotState(0));
			if (!model.getBank().getSlotState(0).get().isAccessible())
				return;

			JsonList<JsonObject> sections = root.optList("sections", JsonObject.class);
			for (JsonObject sectionObj : sections) {
				int id = sectionObj.getInt("id");
				if (id < 0 || id > 12 || !model.hasSection(id))
					continue;
				Section section = model.getSection(id);
				if (fresh)
					updateAccess(sectionObj, section.status);
				for (JsonObject state : sectionObj.optList("controls", JsonObject.class)) {
					BaseControl control = section.getControl(state.getInt("id"));
					if (control.getType() != 0 && (force || control.matches(event)))
						applyState(control, state);
				}
			}
		} catch (Throwable t) {
			logDecodeError(t);
		}
	}

	/** Reads a section's access check {"id": section, "access": bool}; true when granted. */
	public Boolean applyResponse(String data) {
		try {
			JsonObject root = json.parse(data);
			Section section = model.getSection(root.getInt("id"));
			checks.reset();
			updateAccess(root, section.status);
			return section.status.get().isAccessible();
		} catch (Throwable t) {
			logDecodeError(t);
			return false;
		}
	}

	private static void applyState(BaseControl control, JsonObject state) {
		if (state.getString("active") != null)
			control.setActive(state.getBoolean("active"));
		if (control instanceof ScaledControl && state.getString("index") != null)
			((ScaledControl) control).setSelectedIndex(state.getInt("index"));
		if (control instanceof OffsetControl && state.getString("offset") != null)
			((OffsetControl) control).setOffsetAndValue(state.getNumber("offset"), state.getNumber("value"));
		else if (control instanceof ScaledControl && state.getString("value") != null)
			((ScaledControl) control).setRawValue(state.getNumber("value"));
		if (control instanceof ColorControl && state.getString("color") != null)
			((ColorControl) control).setColor(state.getInt("color"));
		if (control instanceof TextWidgetModel && state.getString("text") != null)
			((TextWidgetModel) control).setText(state.getString("text"));
		if (control instanceof ObservedControl && state.getString("state") != null)
			((ObservedControl) control).getBinding().setState(state.getInt("state"));
	}
}
