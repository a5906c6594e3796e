package app.control2;

import format.Json;

import app.model.Descriptor;
import app.model.Model;

import control.ControlEvent;

/**
 * Writes a control's event as the JSON text the verso device takes: {"value": option value} for a
 * chosen option, {"value": number} or {"command": name}.
 */
public class ControlValueMapper {

	/** The model the events' controls belong to; the payload needs nothing else from it. */
	public ControlValueMapper(Model model) {
	}

	public String describeControl(ControlEvent event) {
		Json.JsonObjectBuilder out = new Json().newBuilder().object();
		switch (event.type) {
		case INDEXED:
			Descriptor option = event.source.getOption(event.index);
			out.value("value", option.kind);
			break;
		case NUMERIC:
			double value = event.numericValue;
			out.value("value", value == Math.rint(value) ? (Object) (long) value : value);
			break;
		case COMMAND:
			out.value("command", event.command);
			break;
		}
		return out.end().write();
	}
}
