/*
 * Builds a Home model from model JSON text in one pass: parse reads the top-level sections in a
 * fixed order and hands each entry to a private helper that builds zones, channels, controls,
 * floors, scenes, shortcuts or alarms. Scenes are added to the scheduler before zones are read,
 * because scene-bound function controls look their scene up by id while zones are parsed. Controls
 * are dispatched on their numeric type, and seven of the ten supported types go through
 * applyCommonFields, whose dpt decides how enum options are keyed. Any exception raised during
 * parsing is rethrown as one ParseException wrapping the cause.
 */
package config;

import format.Json;
import format.Json.ArrayValue;
import format.Json.JsonArray;
import format.Json.JsonObject;

import app.control.ControlItem;
import app.control.ControlOption;
import app.control.BlindController;
import app.control.RangeController;
import app.control.StepController;
import app.control.IndexedStepController;
import app.control.LatchController;
import app.control.UpDownController;
import app.control.PressController;
import app.control.ToggleStepController;
import app.control.SceneController;
import app.control.LearnableController;
import app.control.ValueControl;
import app.control.LightController;
import app.control.TextControl;
import app.control.ModeController;
import app.control.DebouncedController;

import home.model.Area;
import home.model.Channel;
import home.model.Floor;
import home.model.Home;
import home.model.Polygon;
import home.model.Group;
import home.model.Zone;

import alarms.Alarm;
import alarms.AlarmManager;

import scene.Scene;
import scene.Scheduler;

import style.ActionStyle;

import app.core.Logger;

import com.jalrerio.cloudapp.remote.hcx.net.json.ParseException;

/**
 * Parser for the model JSON file.
 */
public class ModelParser extends ParserBase
{
    /**
     * Used only by parse to turn the input text into the root object.
     */
    private final Json json;

    public ModelParser(Json json)
    {
        this.json = json;
    }

    /**
     * Must run after all zones are added, because it looks the first page up among them. A missing
     * firstPage is accepted; a non-null id with no matching zone is rejected.
     */
    private void validateFirstPage(Home home)
    {
        String firstPage = home.getFirstPage();
        if (firstPage != null && home.getZone(firstPage) == null) {
            throw new ParseException("Invalid zone id for first page: " + firstPage);
        }
    }

    /**
     * Matches the name against each Section's label in declaration order and returns the first
     * hit. A name that matches no label, including null, throws rather than returning a default,
     * so one bad sysPages entry fails the whole parse.
     */
    private static Home.Section systemPageFor(String name)
    {
        for (Home.Section section : Home.Section.values()) {
            if (section.label.equals(name)) {
                return section;
            }
        }

        throw new ParseException("Unknown system page " + name);
    }

    /**
     * The area id is read from "type" and its name from "refId". Each vertex is a two-element
     * array, and both coordinates are cast to int, so 12.7 becomes 12. A missing "polygon" gives
     * an area with an empty polygon.
     */
    private Area parseArea(JsonObject node)
    {
        int id = node.getInt("type");
        String name = node.getString("refId");

        Polygon polygon = new Polygon();
        JsonArray<ArrayValue> vertices = node.getArray("polygon", ArrayValue.class);
        if (vertices != null) {
            for (ArrayValue vertex : vertices) {
                polygon.addVertex((int) vertex.numberAt(0), (int) vertex.numberAt(1));
            }
        }

        return new Area(id, name, polygon);
    }

    /**
     * Control types 5 and 6 share this method and differ only in the ranged flag passed to the
     * constructor.
     */
    private ControlItem parseRangeControl(JsonObject node, boolean ranged)
    {
        RangeController control = new RangeController(ranged);
        applyCommonFields(control, node);
        return control;
    }

    /**
     * Reads no common fields (dpt, enums, format, min/max). It reads the same four fields as
     * parseLightControl but builds a BlindController, and "statusMode" is required here.
     */
    private ControlItem parseBlindControl(JsonObject node)
    {
        BlindController control = new BlindController();
        control.setMode(node.getInt("statusMode"));
        control.setReversed(node.getBoolean("relDimmer"));
        control.setInverted(node.getBoolean("absOps"));
        control.setLocked(node.getBoolean("hasStatusObj"));

        return control;
    }

    /**
     * The "function" code picks the StepController subclass. Subclass-specific fields are set
     * first and applyCommonFields runs last for every branch. An unknown code is only traced and
     * falls back to a plain StepController, so parsing continues.
     */
    private ControlItem parseFunctionControl(JsonObject node, Home home)
    {
        int function = node.getInt("function");
        StepController control;

        switch (function) {
            case 1:
                control = new LatchController();
                break;
            case 2:
                control = new UpDownController();
                break;
            case 3:
                control = new PressController();
                break;
            case 4:
                control = new ToggleStepController();
                break;
            case 5:
                IndexedStepController indexed = new IndexedStepController();
                indexed.setChoiceStyle(node.optInt("choiceStyle", 0));
                control = indexed;
                break;
            case 6:
                // -1 marks a function control with no scene; the LearnableController is then built
                // with a null scene. Any other id must already be in the scheduler, which parse
                // fills before it reads zones.
                int sceneId = node.optInt("sceneId", -1);
                Scene scene = null;
                if (sceneId != -1) {
                    scene = home.getScheduler().getScene(sceneId);
                    if (scene == null) {
                        throw new ParseException("Unknown scene " + sceneId);
                    }
                }

                LearnableController learnable  = new LearnableController(scene);
                learnable.setLearning(node.getBoolean("canLearn"));
                learnable.setUseProvidedLabel(node.getBoolean("showSceneName"));
                control = learnable;
                break;
            default:
                Logger.trace("Unknown function " + function);
                control = new StepController();
                break;
        }
        applyCommonFields(control, node);

        return control;
    }

    /**
     * No common fields are read for scene controls. "auxToggles" and "auxIconTint" are read only
     * when "auxIcon" is present; otherwise no scene option is set.
     */
    private ControlItem parseSceneControl(JsonObject node)
    {
        SceneController control = new SceneController();
        control.setHasWhiteObject(node.getBoolean("hasWhiteObj"));

        String icon = node.getString("auxIcon");
        if (icon != null) {
            ControlOption option = ControlOption.create(null, icon,
                                                   parseTint(node, "auxIconTint"));
            control.setScene(option, node.getBoolean("auxToggles"));
        }

        return control;
    }

    /**
     * Control types 2, 4 and any value not listed are logged and yield ControlItem.NONE, which
     * returns before the index and name are set. For every supported type, "id" and "name" are
     * applied after the type-specific parse.
     */
    private ControlItem parseControl(JsonObject node, Home home)
    {
        int type = node.getInt("type");
        ControlItem control;

        switch (type) {
            case 1:
                control = parseValueControl(node);
                break;
            case 3:
                control = parseFunctionControl(node, home);
                break;
            case 5:
                control = parseRangeControl(node, false);
                break;
            case 6:
                control = parseRangeControl(node, true);
                break;
            case 7:
                control = parseTextControl(node);
                break;
            case 8:
                control = parseLightControl(node);
                break;
            case 9:
                control = parseBlindControl(node);
                break;
            case 10:
                control = parseSceneControl(node);
                break;
            case 11:
                control = parseDebouncedControl(node);
                break;
            case 20:
                control = parseModeControl(node);
                break;
            default:
                Logger.error("Unsupported control type: " + type);
                return ControlItem.NONE;
        }
        control.setIndex(node.getInt("id"));
        control.setName(node.getString("name"));

        return control;
    }

    /**
     * A null node throws, which covers enum entries that objectAt returns as null. For dpt 4, 10,
     * 11 and 16 the option is keyed by the string in "value"; every other dpt reads "value" as an
     * int index. For example, dpt 4 with value "x" gives a keyed option, while dpt 5 with value 2
     * gives an indexed one.
     */
    private ControlOption parseEnumState(JsonObject node, int dpt)
    {
        if (node == null) {
            throw new ParseException("Missing enum state");
        }

        String text = node.getString("text");
        String icon = node.getString("icon");
        ActionStyle tint = parseTint(node, "iconTint");

        switch (dpt) {
            case 4:
            case 10:
            case 11:
            case 16:
                return ControlOption.createKeyed(node.getString("value"), text, icon, tint);
            default:
                return ControlOption.createIndexed(node.getInt("value"), text, icon, tint);
        }
    }

    /**
     * Keeps the array order, so options[i] comes from element i; an empty array yields an empty
     * options array.
     */
    private ControlOption[] parseEnumStates(ArrayValue array, int dpt)
    {
        int length = array.length();
        ControlOption[] options = new ControlOption[length];

        for (int i = 0; i < length; i ++) {
            options[i] = parseEnumState(array.objectAt(i), dpt);
        }

        return options;
    }

    /**
     * dpt is read first because it decides, in parseEnumState, how both the fallback and the enum
     * options are keyed. "statusMode" defaults to 0 here, whereas the light and blind parsers
     * require it.
     */
    private void applyCommonFields(ValueControl control, JsonObject node)
    {
        int dpt = node.getInt("dpt");
        control.setKind(dpt);
        control.setMode(node.optInt("statusMode", 0));

        JsonObject obj = node.getObject("fallback");
        if (obj != null) {
            control.setFallbackOption(parseEnumState(obj, dpt));
        }

        ArrayValue array = node.getArrayValue("enums");
        if (array != null) {
            control.setOptions(parseEnumStates(array, dpt));
        }

        // When "fixed" is set, the override option is built from the control's own "text", "icon"
        // and "iconTint" fields, not from an enum entry.
        if (node.getBoolean("fixed")) {
            control.setOverride(ControlOption.create(node.getString("text"), node.getString("icon"), parseTint(node, "iconTint")));
        }

        control.setFormat(node.getInt("decimalPlaces"), node.getString("units"));

        control.setMaxLabel(node.getString("overflowText"));
        control.setMinLabel(node.getString("underflowText"));
        control.setMinValue(node.getNumber("min"));
        control.setMaxValue(node.getNumber("max"));
    }

    /**
     * Returns null when the field is absent. Otherwise the text is upper-cased before the enum
     * lookup, so "abc" is looked up as "ABC". A name with no matching constant becomes a
     * ParseException naming the raw value.
     */
    private ActionStyle parseTint(JsonObject node, String field)
    {
        String tint = node.getString(field);
        if (tint != null) {
            try {
                return ActionStyle.valueOf(tint.toUpperCase());
            }
            catch (IllegalArgumentException e) {
                throw new ParseException("Unsupported tint value: " + tint);
            }
        }

        return null;
    }

    private ControlItem parseValueControl(JsonObject node)
    {
        ValueControl control = new ValueControl(1);
        applyCommonFields(control, node);
        return control;
    }

    private ControlItem parseTextControl(JsonObject node)
    {
        TextControl control = new TextControl();
        applyCommonFields(control, node);
        control.setErrorText(node.getString("errorText"));

        return control;
    }

    /**
     * Reads the same fields as parseBlindControl, but here "relDimmer" sets dimmable instead of
     * reversed.
     */
    private ControlItem parseLightControl(JsonObject node)
    {
        LightController control = new LightController();
        control.setMode(node.getInt("statusMode"));
        control.setDimmable(node.getBoolean("relDimmer"));
        control.setInverted(node.getBoolean("absOps"));
        control.setLocked(node.getBoolean("hasStatusObj"));

        return control;
    }

    /**
     * The floor id is the string in "id". Areas are optional and are added in array order.
     */
    private Floor parseMap(JsonObject node)
    {
        Floor floor = new Floor(node.getString("id"));
        floor.setName(node.getString("name"));
        floor.setImagePath(node.getString("background"));

        JsonArray<JsonObject> areas = node.getArray("areas", JsonObject.class);
        if (areas != null) {
            for (JsonObject config : areas) {
                floor.addArea(parseArea(config));
            }
        }

        return floor;
    }

    private Scene parseScene(JsonObject node)
    {
        int id = node.getInt("id");
        String label = node.getString("name");

        return new Scene(id, label);
    }

    /**
     * The channel index comes from "id", the name from "name", the icon from "icon" and the layout
     * from "layout". Each parsed control gets the channel as its back-reference, and setControl is
     * called once per control in array order.
     */
    private Channel parseSection(JsonObject node, Home home)
    {
        Channel channel = new Channel();
        channel.setIndex(node.getInt("id"));
        channel.setName(node.getString("name"));
        channel.setIcon(node.getString("icon"));
        // The raw int is passed through toAccess from ParserBase before it is stored.
        channel.setAccess(toAccess(node.getInt("access")));
        channel.setLayout(node.getInt("layout"));

        JsonArray<JsonObject> controls = node.getArray("controls", JsonObject.class);
        if (controls != null) {
            for (JsonObject config : controls) {
                ControlItem item = parseControl(config, home);
                // The channel back-reference is set before the item is added, including on
                // ControlItem.NONE for unsupported types.
                item.setChannel(channel);
                channel.setControl(item);
            }
        }

        return channel;
    }

    /**
     * Alarms go to the manager returned by getAlarmManager. armed comes from "manualAck" and
     * enabled from "ack". The "psim" availability is set even when there is no alarms array, and
     * defaults to false.
     */
    private void parseAlarms(JsonObject node, Home home)
    {
        AlarmManager manager = home.getAlarmManager();

        JsonArray<JsonObject> alarms = node.getArray("alarms", JsonObject.class);
        if (alarms != null) {
            for (JsonObject config : alarms) {
                int id = config.getInt("id");
                String text = config.getString("text");

                Alarm alarm = new Alarm(id, text);
                alarm.setArmed(config.getBoolean("manualAck"));
                alarm.setEnabled(config.getBoolean("ack"));

                manager.addAlarm(alarm);
            }
        }

        // This availability later decides whether StatusUpdater.updateSettings reads the "psim"
        // status.
        home.getPsim().setAvailable(node.optBoolean("psim", false));
    }

    /**
     * The target zone id is stored as given; it is not checked against the parsed zones.
     */
    private Group parseShortcut(JsonObject node)
    {
        String icon = node.getString("icon");
        String target = node.getString("zoneId");

        return new Group(icon, target);
    }

    private ControlItem parseDebouncedControl(JsonObject node)
    {
        DebouncedController control = new DebouncedController();
        applyCommonFields(control, node);
        return control;
    }

    private ControlItem parseModeControl(JsonObject node)
    {
        ModeController control = new ModeController();
        applyCommonFields(control, node);
        return control;
    }

    /**
     * The zone background name comes from "background". Each channel gets its zone before it is added.
     */
    private Zone parseZone(JsonObject node, Home home)
    {
        // Channels come from the "sections" array, and each is parsed with the home so that
        // function controls can reach its scheduler.
        String id = node.getString("id");

        Zone zone = new Zone(id);
        zone.setName(node.getString("name"));
        zone.setBackgroundName(node.getString("background"));

        JsonArray<JsonObject> channelConfigs = node.getArray("sections", JsonObject.class);
        if (channelConfigs != null) {
            for (JsonObject channelConfig : channelConfigs) {
                Channel channel = parseSection(channelConfig, home);
                channel.setZone(zone);
                zone.addChannel(channel);
            }
        }

        return zone;
    }

    /**
     * Parses model JSON.
     */
    public Home parse(String input)
    {
        try {
            // A "ui" object is required: it is dereferenced without a null check, and any
            // resulting exception ends in the wrapped ParseException below.
            JsonObject config = json.parse(input);
            Home home = new Home();

            home.setVersion(config.getInt("version"));
            home.setFirmware(config.getString("firmware"));
            home.setName(config.getString("name"));

            JsonObject ui = config.getObject("ui");
            home.setFirstPage(ui.getString("firstPage"));
            home.setDefaultBackground(ui.getString("defaultBackground"));

            // Must stay before the zones block, because parseFunctionControl resolves "sceneId"
            // against this scheduler while zones are parsed.
            JsonArray<JsonObject> scenes = config.getArray("scenes", JsonObject.class);
            if (scenes != null) {
                Scheduler scheduler = home.getScheduler();
                for (JsonObject configItem : scenes) {
                    scheduler.addScene(parseScene(configItem));
                }
            }

            JsonArray<JsonObject> systemPages = config.getArray("sysPages", JsonObject.class);
            if (systemPages != null) {
                for (JsonObject page : systemPages) {
                    String pageName = page.getString("id");
                    int pageAccess = page.getInt("access");

                    Home.Section section = systemPageFor(pageName);
                    home.setAccess(section, toAccess(pageAccess));
                }
            }

            JsonArray<JsonObject> zones = config.getArray("zones", JsonObject.class);
            if (zones != null) {
                for (JsonObject configItem : zones) {
                    home.addZone(parseZone(configItem, home));
                }
            }

            JsonArray<JsonObject> maps = config.getArray("maps", JsonObject.class);
            if (maps != null) {
                for (JsonObject configItem : maps) {
                    home.addFloor(parseMap(configItem));
                }
            }

            JsonArray<JsonObject> shortcuts = config.getArray("shortcuts", JsonObject.class);
            if (shortcuts != null) {
                for (JsonObject configItem : shortcuts) {
                    home.addGroup(parseShortcut(configItem));
                }
            }

            // For timers, doorphone, cameras, gsm and email only presence is recorded; their
            // contents are not read here. The gsm and email flags later gate which statuses
            // StatusUpdater.updateComms reads.
            if (config.getArray("timers", JsonObject.class) != null) {
                home.setHasTimers(true);
            }

            JsonObject security = config.getObject("security");
            if (security != null) {
                parseAlarms(security, home);
            }

            if (config.getObject("doorphone") != null) {
                home.setHasDoorPhone(true);
            }

            if (config.getArray("cameras", JsonObject.class) != null) {
                home.setHasCameras(true);
            }

            if (config.getObject("gsm") != null) {
                home.setHasGsm(true);
            }

            if (config.getObject("email") != null) {
                home.setHasEmail(true);
            }

            // Sanity check of the firstPage property
            validateFirstPage(home);

            return home;
        }
        catch (Exception e) {
            // Catches every Exception, including ParseExceptions thrown by the helpers and
            // validateFirstPage, and wraps them, so callers see one outer message with the real
            // cause attached.
            throw new ParseException("Error parsing model", e);
        }
    }
}
