/*
 * Parses panel documents built around a shared list of controls and checks the resulting Model. It
 * covers theme, orientation, version, first page, sections, control classes and their settings,
 * and the defaults for optional keys. Documents missing a required key, or with an unknown
 * subtype, parse to null. panel() lets each test splice extra top-level keys in before "sections",
 * and ThemeLoader is checked against the parsed model.
 */
package app.control2;

import static org.junit.Assert.*;

import org.junit.Test;

import app.model.Model;
import control.DimmerModel;
import control.IncrementControl;
import control.LearnableControl;
import control.ScaledControl;
import control.SideControl;
import control.TextWidgetModel;
import display.OrientationType;
import format.Json;
import model.LinkMode;

public class PanelParserTest {

	/**
	 * Five controls of types 1, 3, 8, 11 and 12; the tests fetch them by id from section 0.
	 */
	private static final String CONTROLS = "[{'id':0,'type':1,'name':'Temp','dpt':9,'statusMode':4,'decimalPlaces':1,'units':'C','max':30},"
			+ "{'id':1,'type':3,'function':5,'choiceStyle':2,'fixed':false,'enums':[{'value':0,'text':'Off'},{'value':1,'text':'On','iconTint':'green'}]},"
			+ "{'id':2,'type':8,'absOps':true,'mode':1,'reverseLR':false,'timer':3},"
			+ "{'id':3,'type':11,'subtype':'step','mode':2,'reverseLR':true},"
			+ "{'id':4,'type':12,'icon':'sun'}]";

	private static Model parse(String doc) {
		return new PanelParser(new Json(), LinkMode.TOKEN).parse(doc.replace('\'', '"'));
	}

	private static String panel(String extra) {
		// Section -1 has layout 2 and no controls; section 0 carries the shared controls.
		return "{'theme':'dark','sendOnRelease':true," + extra
				+ "'sections':[{'id':-1,'layout':2,'access':1},{'id':0,'name':'Living','icon':'sofa','layout':1,'access':0,'controls':" + CONTROLS + "}]}";
	}

	@Test
	public void parsesSectionsAndControls() {
		Model model = parse(panel("'orientation':'portrait','version':5,'firstPage':100,"));

		assertNotNull(model);
		assertEquals(Model.Theme.DARK, model.getTheme());
		assertEquals(OrientationType.PORTRAIT, model.getOrientation());
		assertEquals(5, model.getVersion());
		// firstPage 100 is read back as 12, the same number under which the layout-2 section given
		// id -1 is found.
		assertEquals(12, model.getFirstPage());
		assertEquals("sofa", model.getSection(0).getIcon());
		assertEquals(2, model.getSection(12).getLayout());

		ScaledControl value = (ScaledControl) model.getSection(0).getControl(0);
		assertEquals("Temp", value.getName());
		// No min appears in the fixture, so the lower end -671088.64 comes from dpt 9; the max of
		// 30 is taken from the fixture.
		assertEquals(-671088.64, value.getCurve().getMin(), 1e-3);
		assertEquals(30, value.getCurve().getMax(), 1e-3);
		// One decimal place plus units "C" format 21.54 as "21.5C".
		assertEquals("21.5C", value.getFormatter().format(21.54));
		LearnableControl choice = (LearnableControl) model.getSection(0).getControl(1);
		assertEquals(2, choice.getMode());
		assertEquals("On", choice.getOption(1).name);
		// iconTint "green" becomes ActionStyle.GREEN on the option's detail.
		assertEquals(style.ActionStyle.GREEN, choice.getOption(1).detail);
		assertTrue(model.getSection(0).getControl(2) instanceof DimmerModel);
		// The type 8 control's index is its timer value 3, and a timer channel 3 is registered in
		// the model.
		assertEquals(3, model.getSection(0).getControl(2).getIndex());
		assertNotNull(model.getTimers().getChannel(3));
		assertTrue(model.getSection(0).getControl(3) instanceof IncrementControl);
		assertEquals("sun", ((TextWidgetModel) model.getSection(0).getControl(4)).getIcon());
		// Section icons are collected into the model's set of icon names.
		assertTrue(model.getIconNames().contains("sofa"));
	}

	@Test
	public void optionalKeysTakeDefaults() {
		Model model = parse(panel(""));

		// Without these keys, orientation defaults to LANDSCAPE, version to 1, and first page and
		// access levels to -1.
		assertEquals(OrientationType.LANDSCAPE, model.getOrientation());
		assertEquals(1, model.getVersion());
		assertEquals(-1, model.getFirstPage());
		assertEquals(-1, model.getAccessLevels());
	}

	@Test
	public void aSectionWithoutControlsIsKept() {
		// Replacing the closing brackets of the last section appends a section with id 1 and no
		// controls list.
		Model model = parse(panel("").replace("]}]}", "]},{'id':1,'name':'Empty','layout':1,'access':0}]}"));

		assertNotNull(model);
		assertEquals(1, model.getSection(1).getLayout());
	}

	@Test
	public void missingRequiredKeysFailTheParse() {
		// Dropping theme, sendOnRelease or choiceStyle, or changing subtype "step" to "ramp",
		// makes parse return null rather than throw.
		assertNull(parse(panel("").replace("'theme':'dark',", "")));
		assertNull(parse(panel("").replace("'sendOnRelease':true,", "")));
		assertNull(parse(panel("").replace("'choiceStyle':2,", "")));
		assertNull(parse(panel("").replace("'step'", "'ramp'")));
	}

	@Test
	public void doubleButtonsKeepTheirSides() {
		SideControl side = (SideControl) parse(panel("")).getSection(0).getControl(3);

		// reverseLR true makes the control inverted, and mode 2 is kept.
		assertTrue(side.isInverted());
		assertEquals(2, side.getMode());
	}

	@Test
	public void themeReplyFallsBackToLight() {
		Model model = parse(panel(""));
		ThemeLoader loader = new ThemeLoader(model, new Json());

		// A known theme name is applied; the unknown "neon" resets the theme to LIGHT rather than
		// keeping JUNG.
		loader.apply("{\"ui\":{\"theme\":\"jung\"}}");
		assertEquals(Model.Theme.JUNG, model.getTheme());
		loader.apply("{\"ui\":{\"theme\":\"neon\"}}");
		assertEquals(Model.Theme.LIGHT, model.getTheme());
	}
}
