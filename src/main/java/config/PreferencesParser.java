/*
 * Applies a preferences JSON to an existing Home: it sets the theme from "ui" and renames scenes
 * that must already be in the model's scheduler. The model should therefore be built, for example
 * by ModelParser, before apply is called. Any failure, including an unknown scene id, surfaces as
 * one wrapped ParseException.
 */
package config;

import format.Json;
import format.Json.JsonArray;
import format.Json.JsonObject;

import home.model.Home;

import scene.Scene;
import scene.Scheduler;

import app.core.Logger;

import com.jalrerio.cloudapp.remote.hcx.net.json.ParseException;

/**
 * Parser for the preferences configuration file.
 */
public class PreferencesParser
{
    private final Json json;
    private final Home model;

    public PreferencesParser(Home model, Json json)
    {
        this.json = json;
        this.model = model;
    }

    /**
     * Only the exact strings "light" and "dark" are recognised. Anything else, including null, is
     * logged and treated as LIGHT.
     */
    private Home.Theme parseTheme(String theme)
    {
        if ("light".equals(theme)) {
            return Home.Theme.LIGHT;
        }
        if ("dark".equals(theme)) {
            return Home.Theme.DARK;
        }

        Logger.error("Unknown theme " + theme);
        return Home.Theme.LIGHT;
    }

    public void apply(String input)
    {
        try {
            JsonObject config = json.parse(input);

            // "ui" is required; if it is missing, the failure is caught below and wrapped.
            JsonObject ui = config.getObject("ui");
            model.setTheme(parseTheme(ui.getString("theme")));

            JsonArray<JsonObject> scenes = config.getArray("scenes", JsonObject.class);
            if (scenes != null) {
                Scheduler scheduler = model.getScheduler();
                for (JsonObject item : scenes) {
                    int id = item.getInt("id");
                    // Preferences can only rename scenes that already exist; an unknown id aborts
                    // the whole apply, and names set before it stay changed.
                    Scene scene = scheduler.getScene(id);
                    if (scene == null) {
                        throw new ParseException("Scene does not exist: id=" + id);
                    }
                    scene.setName(item.getString("name"));
                }
            }
        }
        catch (Exception e) {
            throw new ParseException("Error parsing preferences", e);
        }
    }
}
