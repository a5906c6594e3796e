/*
 * Checks that ModelParser turns the sample document into a Home with zones, controls, maps,
 * shortcuts and security. It also checks that optional keys fall back to defaults and that
 * inconsistent documents raise ParseException. PreferencesParser is then applied to a parsed Home
 * to rename scenes and set the theme.
 */
package config;

import static org.junit.Assert.*;

import org.junit.Test;

import com.jalrerio.cloudapp.remote.hcx.net.json.ParseException;

import app.control.ControlItem;
import app.control.IndexedStepController;
import app.control.LearnableController;
import app.control.LightController;
import format.Json;
import home.model.Channel;
import home.model.Home;
import style.ActionStyle;

public class ModelParserTest {

    /**
     * Substitutes text in the converted, double-quoted MODEL. If `from` is not found, replace
     * leaves the document unchanged without any error.
     */
    private static Home parse(String from, String to) {
        return new ModelParser(new Json()).parse(HcxSamples.MODEL.replace(from, to));
    }

    @Test
    public void parsesZonesControlsMapsAndSecurity() {
        Home home = HcxSamples.home();

        assertEquals("z1", home.getFirstPage());
        Channel section = home.getZone("z1").getChannel(0);
        // The channel reports the section id 7 from the document, not its position.
        assertEquals(7, section.getIndex());
        assertEquals(3, section.getAccess());
        assertEquals(2, home.getAccess(Home.Section.SECURITY));

        LightController light = (LightController) section.getControl(0);
        assertEquals("Hall", light.getName());
        assertTrue(light.isDimmable());
        assertTrue(light.isInverted());
        IndexedStepController choice = (IndexedStepController) section.getControl(1);
        assertEquals(1, choice.getChoiceStyle());
        assertEquals("eco", choice.getOptions()[1].key);
        assertEquals(ActionStyle.RED, choice.getOptions()[0].style);
        assertEquals("Evening", section.getControl(2).getDisplayName());
        // An id past the six controls gives the NONE sentinel, not null or an exception.
        assertSame(ControlItem.NONE, section.getControl(6));

        // The point (5,5) lies inside the 0..10 square and finds zone z1's area. The point (15,5)
        // lies outside it and finds nothing.
        assertEquals("z1", home.getFloor("m1").findAreaAt(5, 5).getName());
        assertNull(home.getFloor("m1").findAreaAt(15, 5));
        assertEquals("sofa", home.getGroups().iterator().next().getIcon());
        assertEquals(2, home.getAlarmManager().getAlarmCount());
        assertTrue(home.getPsim().isAvailable());
        // An empty "gsm" object still counts as present. With no "email" key, email is absent.
        assertTrue(home.hasGsm());
        assertFalse(home.hasEmail());
    }

    @Test
    public void optionalKeysTakeDefaults() {
        Home home = parse(",'psim':true".replace('\'', '"'), "");
        assertFalse(home.getPsim().isAvailable());
        assertEquals(0, ((app.control.ValueControl) home.getZone("z1").getChannel(0).getControl(1)).getMode());
        // Without sceneId, the scene control has no name to show and displays "".
        assertEquals("", parse("\"sceneId\":4,", "").getZone("z1").getChannel(0).getControl(2).getDisplayName());
    }

    @Test
    public void badDocumentsFail() {
        // Each pair turns the valid sample into a bad one: a first page that does not exist, a
        // scene id with no scene, an unknown system page, an unknown tint, a setpoint missing
        // decimalPlaces and units, and a renamed ui key. fail throws AssertionError, which this
        // catch does not swallow, and names the replacement that was accepted.
        String[][] cases = {
                {"\"firstPage\":\"z1\"", "\"firstPage\":\"z9\""},
                {"\"sceneId\":4", "\"sceneId\":5"},
                {"\"id\":\"security\"", "\"id\":\"garage\""},
                {"\"iconTint\":\"Red\"", "\"iconTint\":\"Pink\""},
                {"\"decimalPlaces\":1,\"units\":\"C\",", ""},
                {"\"ui\":{", "\"gui\":{"},
        };
        for (String[] c : cases) {
            try {
                parse(c[0], c[1]);
                fail(c[1]);
            } catch (ParseException expected) {
            }
        }
    }

    @Test
    public void preferencesRenameScenesAndSetTheTheme() {
        Home home = HcxSamples.home();
        PreferencesParser preferences = new PreferencesParser(home, new Json());

        // Scene 4 is renamed and the control that refers to it shows the new name. The unknown
        // theme "sepia" falls back to LIGHT, and an unknown scene id 9 raises ParseException.
        preferences.apply("{\"ui\":{\"theme\":\"dark\"},\"scenes\":[{\"id\":4,\"name\":\"Night\"}]}");
        assertEquals(Home.Theme.DARK, home.getTheme());
        assertEquals("Night", ((LearnableController) home.getZone("z1").getChannel(0).getControl(2)).getDisplayName());

        preferences.apply("{\"ui\":{\"theme\":\"sepia\"}}");
        assertEquals(Home.Theme.LIGHT, home.getTheme());
        try {
            preferences.apply("{\"ui\":{\"theme\":\"dark\"},\"scenes\":[{\"id\":9,\"name\":\"X\"}]}");
            fail();
        } catch (ParseException expected) {
        }
    }
}
