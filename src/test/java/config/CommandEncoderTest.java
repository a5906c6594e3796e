/*
 * Tests how controls from the sample home turn user actions into encoded command payloads, and how
 * device replies update those controls. The control helper takes a control from zone z1's first
 * channel. It subscribes to it so every emitted command is kept in `commands` and its encoded JSON
 * in `sent`. Tests drive the control and compare `sent`. ZonesHandler applies JSON state to the
 * same Home, so replies and local edits meet on one control object.
 */
package config;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import app.control.Command;
import app.control.ControlBase;
import app.control.DebouncedController;
import app.control.IndexedStepController;
import app.control.LearnableController;
import app.control.LightController;
import app.control.RangeController;
import app.control.TextControl;
import format.Json;
import hardware.AlarmHardware;
import home.model.Channel;
import home.model.Home;

public class CommandEncoderTest {

    private final Home home = HcxSamples.home();
    private final Channel section = home.getZone("z1").getChannel(0);
    private final List<String> sent = new ArrayList<>();
    private final List<Command> commands = new ArrayList<>();

    /**
     * Slot numbers match the control ids in HcxSamples.MODEL. The unchecked cast means a wrong
     * expected type fails with ClassCastException at the caller's assignment.
     */
    private <T extends ControlBase> T control(int slot) {
        @SuppressWarnings("unchecked")
        T control = (T) section.getControl(slot);
        control.subscribe(command -> {
            commands.add(command);
            sent.add(CommandEncoder.encode(command));
        });
        return control;
    }

    @Test
    public void payloadsOfEachKind() {
        LightController light = control(0);
        light.togglePower();
        light.onDim(true);
        light.onDimStop(true);
        IndexedStepController choice = control(1);
        // Index 1 selects the second enum entry, so the payload carries its value "eco" and the
        // current option's text is "Eco".
        choice.onSelect(1);
        RangeController range = control(5);
        // Percent is in hundredths on a 0 to 200 range: 2500 gives 0.25 × 200 = 50. In reverse,
        // toPercent(100) gives 100/200 × 10000 = 5000. Formatting 201, above the max of 200, shows
        // the overflowText "Max".
        range.setPercent(2500);

        assertEquals(List.of("{\"command\":\"on\"}", "{\"command\":\"dimUp\"}", "{\"command\":\"dimUpStop\"}",
                "{\"value\":\"eco\"}", "{\"value\":50}"), sent);
        assertEquals("Eco", choice.getCurrentOption().text);
        assertEquals("50%", range.getDisplayText());
        assertEquals("Max", range.formatForDisplay(201));
        assertEquals(5000, range.toPercent(100));
    }

    @Test
    public void numberEntryChecksItsRange() {
        TextControl entry = control(4);

        // The return codes read as follows. 0 means accepted, with the comma taken as a decimal
        // point, giving 1.5. 1 means 60 is above the max of 50. 2 means -9 is below the min of -5.
        // 3 means "x" does not parse. Only the accepted value is sent.
        assertEquals(0, entry.setValueFromString("1,5"));
        assertEquals(1, entry.setValueFromString("60"));
        assertEquals(2, entry.setValueFromString("-9"));
        assertEquals(3, entry.setValueFromString("x"));
        assertEquals(List.of("{\"value\":1.5}"), sent);
        assertEquals("Bad", entry.getErrorText());
        assertEquals("-5.0", entry.getMinText());
    }

    @Test
    public void setpointStepsHalvesAndCommitsOnce() {
        DebouncedController setpoint = control(3);
        // A device reply sets the value to 25.2 without sending any command.
        new ZonesHandler(home, new Json()).applyZone(home.getZone("z1"),
                "{\"sections\":[{\"id\":7,\"controls\":[{\"id\":3,\"value\":25.2}]}]}", AlarmHardware.newEvent());
        assertEquals(25.2, setpoint.getValue(), 1e-9);

        // Steps go by halves, so 25.2 goes to 25.5 and then to 26.0, the max. Nothing is sent
        // until commit, and a second commit with an unchanged value sends nothing.
        setpoint.stepUp();
        assertEquals(26.0, setpoint.stepUp(), 1e-9);
        assertEquals("26.0", setpoint.getDisplayText());
        assertTrue(sent.isEmpty());
        setpoint.commit();
        setpoint.commit();
        assertEquals(List.of("{\"value\":26}"), sent);
    }

    @Test
    public void aReplyAppliesWhileAPollWaits() {
        LightController light = control(0);
        ZonesHandler zones = new ZonesHandler(home, new Json());
        // While this edit is open, a zone reply with a newer event is ignored and the value stays
        // 0. A reply tagged with the edit's own task is applied, giving 40. After that, a zone
        // reply is accepted again, moving the preset from 2 to 3.
        AlarmHardware.Task edit = light.beginEdit();

        zones.applyZone(home.getZone("z1"), "{\"sections\":[{\"id\":7,\"controls\":[{\"id\":0,\"value\":100}]}]}", AlarmHardware.newEvent());
        assertEquals(0, light.getValue(), 1e-9);
        zones.applyControl(light, "{\"value\":40}", edit);
        assertEquals(40, light.getValue(), 1e-9);
        assertEquals(2, light.getPreset());
        zones.applyZone(home.getZone("z1"), "{\"sections\":[{\"id\":7,\"controls\":[{\"id\":0,\"value\":100}]}]}", AlarmHardware.newEvent());
        assertEquals(3, light.getPreset());
    }

    @Test
    public void learnAndRunReportWhenTheDeviceAnswers() {
        LearnableController scene = control(2);
        List<Integer> done = new ArrayList<>();
        scene.observeChanges().subscribe(done::add);

        // The learn command goes out at once, but observers get 1 only after the command's
        // completion reports success.
        scene.onSecondary();
        assertEquals(List.of("{\"command\":\"learn\"}"), sent);
        assertTrue(done.isEmpty());
        commands.get(0).completion.onSuccess(null);
        assertEquals(List.of(1), done);
    }
}
