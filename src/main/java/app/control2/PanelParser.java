/*
 * Builds a Model from a JSON panel document: parse reads the top-level settings, then system
 * pages, then sections, and each section's controls are sent by numeric type to a builder that
 * creates the matching control and fills it from the JSON. Most builders end in applyCommonFields,
 * and the double-button, temperature and popup builders also pass through applyDoubleButtonFields,
 * so those field rules are shared across several types. Every icon name met on the way is
 * collected in one set that is handed to the model before it is refreshed. Any failure, including
 * a missing required field, is caught in parse, logged and turned into a null result.
 */
package app.control2;

import com.jalrerio.cloudapp.remote.verso.net.json.ParseException;

import alarm.Alarm;
import model.LinkMode;
import app.core.Defaults;

import format.Json;
import format.Json.JsonArray;
import format.Json.JsonList;
import format.Json.JsonObject;

import app.model.Bank;
import app.model.Descriptor;
import app.model.Model;
import app.model.Model.Theme;
import app.model.Range;
import app.model.Section;

import style.ActionStyle;
import display.OrientationType;

import control.ColorControl;
import control.DimmerModel;
import control.LearnableControl;
import control.ScaledControl;
import control.SideControl;
import control.SideControl.Side;
import control.TextControl;
import control.TextWidgetModel;
import control.TemperatureFactory;
import control.ToggleControl;
import control.BaseControl;
import control.ObservedControl;

import java.util.HashSet;

public class PanelParser extends BaseControlHandler {

	private final Json json;
	private final LinkMode settings;
	/**
	 * Filled by registerIcon from sections, controls and enum states; it is never cleared, so on a
	 * reused parser it also holds names from earlier documents.
	 */
	private final HashSet<String> iconNames = new HashSet<>(50);

	public PanelParser(Json json, LinkMode settings) {
		this.json = json;
		this.settings = settings;
	}

	// Main document structure

	public Model parse(String data) {

		// Every failure below, whether a ParseException thrown here or anything thrown by the JSON
		// lookups, lands in the catch, so callers see only a logged error and a null model.
		try {

			// Root object

			JsonObject root = json.parse(data);

			// Resolve orientation and theme upfront

			OrientationType orientation = Defaults.DEFAULT_ORIENTATION;

			// The JSON orientation is read only when Defaults supplies none; then "portrait"
			// selects portrait and any other value, including an absent one, selects landscape.
			if (orientation == null)
				orientation = "portrait".equals(root.optString("orientation")) ? OrientationType.PORTRAIT : OrientationType.LANDSCAPE;

			Theme theme = Defaults.DEFAULT_THEME;

			// Unlike orientation, the theme has no fallback: when Defaults gives none, a missing
			// or unrecognised name aborts the whole parse with null.
			if (theme == null) {
				String themeName = root.optString("theme");
				if ("light".equals(themeName))
					theme = Theme.LIGHT;
				else if ("dark".equals(themeName))
					theme = Theme.DARK;
				else if ("jung".equals(themeName))
					theme = Theme.JUNG;
				else
					throw new ParseException("Unknown theme: " + themeName);
			}

			// Populate model

			Model model = new Model();

			model.setVersion(root.optInt("version", 1));
			model.setFirmware(root.optString("firmware"));
			model.setName(root.optString("name"));
			model.setOrientation(orientation);
			model.setTheme(theme);

			int firstPage = root.optInt("firstPage", -1);
			// addSection stores the info section under id 12, so a first page equal to the info
			// page id from the link settings is remapped to that same id.
			if (firstPage == settings.getInfoPageId())
				firstPage = 12;

			model.setFirstPage(firstPage);
			// Read with getBoolean rather than an opt default, so the document must supply
			// sendOnRelease.
			model.setSendOnRelease(root.getBoolean("sendOnRelease"));
			model.setAccessLevels(root.optInt("accessLevels", -1));

			// Preferences for alarms

			JsonObject alarms = root.optObject("alarms");
			// hasArmModes is consulted only when an alarms object exists; without one the arm-mode
			// state stays as the new model holds it.
			if (alarms != null)
				model.getBindings().getState().setArmModes(alarms.getBoolean("hasArmModes"));

			// System pages

			JsonList<JsonObject> sysPages = root.optList("sysPages", JsonObject.class);

			// System pages are applied before sections; each one writes its access, and for the
			// menu its layout, into the model's bank.
			if (sysPages != null) {

				for (JsonObject sysPage : sysPages)
					addSysPage(model, sysPage);
			}			
			
			// Sections

			JsonList<JsonObject> sections = root.optList("sections", JsonObject.class);

			if (sections != null) {

				for (JsonObject sectionObject : sections)
					addSection(model, sectionObject);
			}
			
			// Update model
			
			model.setIconNames(iconNames);
			// Refresh runs only after every section, control and icon name has been added.
			model.refresh();
			
			// All done
			
			return model;

		} catch (Throwable exception) {
			logDecodeError(exception);
			return null;
		}
	}

	// Sections list

	@SuppressWarnings("deprecation")
	private void addSection(Model model, JsonObject sectionObj) throws ParseException {

		// Integer.MIN_VALUE marks a missing id because -1 is a real value here, meaning the info
		// section.
		int id = sectionObj.optInt("id", Integer.MIN_VALUE);

		if (id == Integer.MIN_VALUE)
			throw new ParseException("Missing section id");

		// Info section has layout and access only

		if (id == -1) {
			// The info section is always created as id 12 and takes only layout and access; any
			// name, icon or controls in its JSON are ignored.
			Section info = model.createSection(12);
			info.setLayout(sectionObj.getInt("layout"));
			info.setAccessLevel(sectionObj.getInt("access"));
			return;
		}

		// Otherwise add a regular section
		
		Section section = model.createSection(id);

		section.setName(sectionObj.optString("name"));
		section.setIcon(registerIcon(sectionObj.optString("icon")));
		section.setLayout(sectionObj.getInt("layout"));
		section.setAccessLevel(sectionObj.getInt("access"));

		// Add all controls

		JsonList<JsonObject> controls = sectionObj.optList("controls", JsonObject.class);

		// The controls list is optional, so a section without one stays empty; the first bad
		// control aborts the whole parse.
		if (controls != null) {

			for (JsonObject controlObj : controls)
				addControl(section, controlObj);
		}
	}

	/**
	 * Reads the required id and type, where -1 means absent, so neither may be -1 in the data. The
	 * switch builds the control, then the optional timer index and the name, shared by every type,
	 * are applied before the control is stored in the section under its id. Types 8 and 9 share
	 * popupControl and 5 and 6 share toggleControl, each passing the type on so the builder can
	 * tell them apart; 100 yields a bare BaseControl, and any other unlisted type throws.
	 */
	@SuppressWarnings("deprecation")
	private void addControl(Section section, JsonObject controlObj) throws ParseException {

		// Instantiate control based on type

		int id = controlObj.optInt("id", -1);

		if (id == -1)
			throw new ParseException("Missing control id");

		int type = controlObj.optInt("type", -1);

		if (type == -1)
			throw new ParseException("Missing control type");

		String name = controlObj.optString("name");

		// Create type-specific model instance

		BaseControl control;

		switch (type) {

		case 12:
			control = iconOnlyControl(controlObj);
			break;

		case 1:
			control = valueControl(controlObj, type);
			break;

		case 11:
			control = temperatureControl(controlObj);
			break;

		case 10:
			control = lightControl(controlObj);
			break;

		case 2:
			control = alarmControl(controlObj, type);
			break;

		case 8:
		case 9:
			control = popupControl(controlObj, type);
			break;

		case 3:
			control = buttonControl(controlObj);
			break;

		case 4:
			control = doubleButtonControl(controlObj, type);
			break;

		case 5:
		case 6:
			control = toggleControl(controlObj, type);
			break;

		case 7:
			control = errorControl(controlObj);
			break;

		case 100:
			control = BaseControl.create();
			break;

		default:
			throw new ParseException("Bad control type: " + type);
		}

		// Also optional timer index

		int timer = controlObj.optInt("timer", -1);

		// The index is set only when timer differs from -1, the value that stands for absent.
		if (timer != -1)
			control.setIndex(timer);

		// Fill in base mode fields

		control.setName(name);

		// Add control to section

		section.setControl(id, control);
	}

	// Generic control definitions

	@SuppressWarnings("deprecation")
	private BaseControl valueControl(JsonObject controlObj, int type) throws ParseException {
		// A plain ScaledControl whose content comes entirely from applyCommonFields.
		return applyCommonFields(new ScaledControl(), controlObj);
	}

	/**
	 * hasWhiteObj and auxToggles are read as required booleans; the aux icon and its tint are
	 * optional and go to setConfigValue together, with the icon also registered.
	 */
	private ColorControl lightControl(JsonObject controlObj) throws ParseException {
		
		// Base model

		ColorControl control = new ColorControl();

		// White channel flag and optional aux icon

		control.setEnabled(controlObj.getBoolean("hasWhiteObj"));
		control.setConfigValue(registerIcon(controlObj.optString("auxIcon")), parseTint(controlObj, "auxIconTint"));
		control.setLocked(controlObj.getBoolean("auxToggles"));
		
		return control;
	}

	/**
	 * The subtype picks a factory variant: step, offset or abs; anything else, including no
	 * subtype, throws. The result then gets the double-button fields, so a non-zero mode is
	 * required here too.
	 */
	private BaseControl temperatureControl(JsonObject controlObj) throws ParseException {

		SideControl model;  

		// Get subtype

		String subType = controlObj.optString("subtype");

		if ("step".equals(subType))
			model = TemperatureFactory.create(TemperatureFactory.Subtype.STEPPING);
		else if ("offset".equals(subType))
			model = TemperatureFactory.create(TemperatureFactory.Subtype.OFFSET);
		else if ("abs".equals(subType))
			model = TemperatureFactory.create(TemperatureFactory.Subtype.ABS);
		else
			throw new ParseException("Invalid temperature control subtype");

		// Apply same as double buttons

		return applyDoubleButtonFields(model, controlObj);
	}

	/**
	 * The alarm id is required and must not be -1; an alarmType of presence sets the Alarm's flag,
	 * while any other or missing type leaves it false. ObservedControl is a ScaledControl, so the
	 * status-mode fields follow as usual.
	 */
	@SuppressWarnings("deprecation")
	private BaseControl alarmControl(JsonObject controlObj, int type) throws ParseException {

		int id = controlObj.optInt("alarm", -1);

		if (id == -1)
			throw new ParseException("Missing alarm id");

		// Check alarm type

		boolean special = "presence".equals(controlObj.optString("alarmType"));

		// Create model

		Alarm alarm = new Alarm(id, special);

		// Apply on a control

		return applyCommonFields(new ObservedControl(alarm), controlObj);
	}

	/**
	 * function is required and non-zero. Function 6 reads only canLearn; every other function
	 * needs an enums array, since parseEnumStates throws on null. Function 5 also takes an
	 * optional fallback and a required non-zero choiceStyle, so function 5 with enums but no
	 * choiceStyle throws after its states were set.
	 */
	private BaseControl buttonControl(JsonObject controlObj) throws ParseException {

		LearnableControl control = new LearnableControl();

		int function = controlObj.optInt("function", 0);

		if (function == 0)
			throw new ParseException("Missing button function");

		control.setPosition(function);
		control.setKind(controlObj.optInt("statusMode", 0));

		// Special learner button fields

		if (function == 6) {
			control.setLearning(controlObj.getBoolean("canLearn"));
		} else {

			// State list, plus fallback state and style for choice buttons

			control.setOptions(parseEnumStates(controlObj.optArray("enums")));

			if (function == 5) {

				JsonObject fallbackObj = controlObj.optObject("fallback");

				if (fallbackObj != null)
					control.setDefaultConfig(parseEnumState(fallbackObj));

				// Style applies to choice buttons only

				int choiceStyle = controlObj.optInt("choiceStyle", 0);

				if (choiceStyle == 0)
					throw new ParseException("Missing choice style");

				control.setMode(choiceStyle);
			}
		}

		// Optional configured and text fields

		if (controlObj.getBoolean("fixed")) {

			// Reached only when fixed is true; icon, tint and text are then set together, and when
			// fixed is false none of them is read.
			String text = controlObj.optString("text");

			control.setConfig(
					registerIcon(controlObj.optString("icon")),
					parseTint(controlObj, "iconTint"),
					text);
		}

		return control;
	}

	/**
	 * Type 6 passes true to ToggleControl and type 5 passes false; everything else comes from the
	 * common fields.
	 */
	@SuppressWarnings("deprecation")
	private BaseControl toggleControl(JsonObject controlObj, int type) throws ParseException {
		return applyCommonFields(new ToggleControl(type == 6), controlObj);
	}

	private SideControl doubleButtonControl(JsonObject controlObj, int type) throws ParseException {
		return applyDoubleButtonFields(new SideControl(), controlObj);
	}

	/**
	 * Shared by double buttons, temperature and popup controls: common fields first, then a
	 * required non-zero mode, left and right icons with their tints, and the reverseLR flag. Only
	 * mode 4 also reads canLearnL and canLearnR, one for each side.
	 */
	@SuppressWarnings("deprecation")
	private SideControl applyDoubleButtonFields(SideControl control, JsonObject controlObj) throws ParseException {

		// Common fields in base class

		applyCommonFields(control, controlObj);

		// Main double button fields

		int mode = controlObj.optInt("mode", 0);

		if (mode == 0)
			throw new ParseException("Missing double button mode");

		control.setMode(mode);

		control.setConfigs(
				registerIcon(controlObj.optString("iconL")), parseTint(controlObj, "iconTintL"),
				registerIcon(controlObj.optString("iconR")), parseTint(controlObj, "iconTintR"));

		control.setInverted(controlObj.getBoolean("reverseLR"));

		// Learnable buttons variant

		if (mode == 4) {
			control.setSideActive(Side.LEFT, controlObj.getBoolean("canLearnL"));
			control.setSideActive(Side.RIGHT, controlObj.getBoolean("canLearnR"));
		}

		return control;
	}

	/**
	 * Type 8 passes true to DimmerModel and type 9 false. absOps is read before the double-button
	 * fields, while usePopup defaults to true when absent.
	 */
	@SuppressWarnings("deprecation")
	private DimmerModel popupControl(JsonObject controlObj, int type) throws ParseException {

		DimmerModel control = new DimmerModel(type == 8);

		control.setAbsoluteOps(controlObj.getBoolean("absOps"));
		control.setUsePopup(controlObj.optBoolean("usePopup", true));

		// Fields shared with double button

		applyDoubleButtonFields(control, controlObj);

		return control;
	}

	/**
	 * Declares no ParseException: the icon is optional, and a missing one is neither registered
	 * nor required.
	 */
	private BaseControl iconOnlyControl(JsonObject controlObj) {

		// Create control

		TextWidgetModel control = new TextWidgetModel();

		// Optional configured icon

		control.setIcon(registerIcon(controlObj.optString("icon")));

		return control;
	}

	// Common control fields

	@SuppressWarnings("deprecation")
	private BaseControl applyCommonFields(ScaledControl control, JsonObject controlObj) throws ParseException {

		// DPT

		int dpt = controlObj.optInt("dpt", 0);

		// dpt defaults to 0 and is always stored as precision, and statusMode as kind, before the
		// switch. Modes 0 to 3 take optional enums and fallback; modes 4 to 6 take a required
		// decimalPlaces, optional units and a range; any other mode sets nothing more. For
		// example, statusMode 5 with decimalPlaces 1, max 30 and no min gives one decimal and a
		// range from negative infinity to 30 with steps of 1.
		control.setPrecision(dpt);
		
		// Status mode

		int mode = controlObj.optInt("statusMode", 0);

		control.setKind(mode);

		switch (mode) {

		case 0:
		case 1:
		case 2:
		case 3: {
			
			// Optional state list 

			JsonArray states = controlObj.optArray("enums");

			// A missing enums array is skipped here, unlike in buttonControl, where it is
			// required.
			if (states != null)
				control.setOptions(parseEnumStates(states));

			// Optional fallback state

			JsonObject fallbackObj = controlObj.optObject("fallback");

			if (fallbackObj != null)
				control.setDefaultConfig(parseEnumState(fallbackObj));

			break;
		}

		case 4:
		case 5:
		case 6: {

			// Decimal places and units

			int decimalCount = controlObj.getInt("decimalPlaces");

			String units = controlObj.optString("units");

			control.setFormat(decimalCount, units);

			// Range

			control.setCurve(parseRange(controlObj));

			break;
		}
		}

		return control;
	}

	/**
	 * errorText is set before the common fields; TextControl is a ScaledControl, so statusMode and
	 * its fields apply as they do for value controls.
	 */
	private BaseControl errorControl(JsonObject controlObj) throws ParseException {
		
		// Error text

		TextControl model = new TextControl();
		
		String text = controlObj.optString("errorText");
		model.setText(text);
		
		// Shares remaining fields with value control
		
		return applyCommonFields(model, controlObj);
	}

	// Shared fields

	private ActionStyle parseTint(JsonObject controlObj, String attribute) throws ParseException {

		// An absent tint gives null. A present value is upper-cased before valueOf, so it matches
		// a constant only through its upper-case form, and an unmatched value becomes a
		// ParseException that names it.
		String value = controlObj.optString(attribute);

		if (value != null) {
			try {
				return ActionStyle.valueOf(value.toUpperCase());
			} catch (IllegalArgumentException exception) {
				throw new ParseException("Unsupported tint value: " + value);
			}
		} else
			return null;
	}

	// System page

	private void addSysPage(Model model, JsonObject pageObj) throws ParseException {

		// id is required and must be a name that sysPageIndex knows; access is required for every
		// page and stored in that page's bank slot, while layout is read and stored as global
		// value 0 only for the menu page.
		String id = pageObj.optString("id");

		if (id == null) 
			throw new ParseException("Missing sysPage id");
		
		int index = sysPageIndex(id);
		
		// Populate access property in settings object
		
		Bank bank = model.getBank();
		
		bank.setSlotValue(index, pageObj.getInt("access"));
		
		// Add layout property on menu page only
		
		if (index == 0)
			bank.setGlobalValue(0, pageObj.getInt("layout"));
	}

	/**
	 * Maps the seven known page names to slots 0 to 6 in a fixed order, so alarms gives 2; an
	 * unknown or misspelled name throws.
	 */
	private static int sysPageIndex(String id) throws ParseException {
		
		if ("menu".equals(id))
			return 0;
		if ("timers".equals(id))
			return 1;
		if ("alarms".equals(id))
			return 2;
		if ("settings".equals(id))
			return 3;
		if ("preferences".equals(id))
			return 4;
		if ("sysSettings".equals(id))
			return 5;
		if ("editFavs".equals(id))
			return 6;
		
		throw new ParseException("Bad sysPage id");
	}

	// Shared fields

    private String registerIcon(String iconName) {
    	
    	// Records non-null names and returns the argument unchanged, so calls can wrap optString
    	// inline.
    	if (iconName != null)
    		iconNames.add(iconName);
    	
    	return iconName;
    }
	
	/**
	 * Missing bounds default to an unbounded range and missing steps to 1; for example, only min 0
	 * and stepLong 5 gives Range(0, +infinity, 1, 5).
	 */
	private Range parseRange(JsonObject controlObj) {

		double min = controlObj.optDouble("min", Double.NEGATIVE_INFINITY);
		double max = controlObj.optDouble("max", Double.POSITIVE_INFINITY);

		double stepShort = controlObj.optDouble("stepShort", 1);
		double stepLong = controlObj.optDouble("stepLong", 1);

		return new Range(min, max, stepShort, stepLong);
	}

	/**
	 * Keeps the array order; a null array or a null entry throws, so one bad state fails the whole
	 * control.
	 */
	private Descriptor[] parseEnumStates(JsonArray statesObj) throws ParseException {

		if (statesObj == null)
			throw new ParseException("Missing enum[] states");

		int count = statesObj.length();
		Descriptor[] states = new Descriptor[count];

		for (int index = 0; index < count; ++index) {
			JsonObject stateObj = statesObj.getObject(index);
			states[index] = parseEnumState(stateObj);
		}

		return states;
	}

	/**
	 * value is required; text, icon and tint are optional, and the icon is registered like control
	 * icons.
	 */
	private Descriptor parseEnumState(JsonObject stateObj) throws ParseException {

		if (stateObj == null)
			throw new ParseException("Missing enum state");

		int numericValue = stateObj.getInt("value");

		String stringValue = stateObj.optString("text");
		String key = registerIcon(stateObj.optString("icon"));
		ActionStyle tintValue = parseTint(stateObj, "iconTint");

		return new Descriptor(numericValue, stringValue, key, tintValue);
	}
}
