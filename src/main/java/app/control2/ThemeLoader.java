/*
 * Reads the theme name from a ui object in a JSON document and stores it on the shared Model;
 * errors are logged and leave the theme as it was.
 */
package app.control2;

import app.core.Logger;

import format.Json;
import format.Json.JsonObject;

import app.model.Model;
import app.model.Model.Theme;

public class ThemeLoader extends BaseControlHandler {

	private final Json json;
	private final Model settings;

	public ThemeLoader(Model settings, Json json) {
		this.json = json;
		this.settings = settings;
	}
	
	/**
	 * Unlike PanelParser, an unknown or missing name is only logged and falls back to light.
	 */
	public static Theme parseTheme(String value) {

		if ("light".equals(value))
			return Theme.LIGHT;
		
		if ("dark".equals(value))
			return Theme.DARK;
		
		if ("jung".equals(value))
			return Theme.JUNG;
		
		Logger.warn("Unknown theme " + value);
		
		return Theme.LIGHT;
	}

	public void apply(String data) {

		try {

			// Root object

			JsonObject root = json.parse(data);

			// Theme object

			JsonObject theme = root.optObject("ui");

			// Set model value

			settings.setTheme(parseTheme(theme.optString("theme")));

		} catch (Exception exception) {
			logDecodeError(exception);
		}
	}
}
