/*
 * Parses section 2, which holds a setpoint (range 18 to 24, steps 0.5 and 2, one decimal place),
 * an alarm control with two options, and a two-option type 5 control. Polled section replies are
 * driven through ControlUpdateHandler. The tests check what reaches the controls, the access
 * states, and the payloads that ControlValueMapper describes for control events. JUnit builds a
 * new instance for each test, so the model, handler and sent list start fresh every time.
 */
package app.control2;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import alarm.Alarm;
import app.model.AccessState;
import app.model.Model;
import control.ControlEvent;
import control.ObservedControl;
import control.SideControl;
import control.ValueControl;
import format.Json;
import hardware.AlarmHardware;
import model.LinkMode;

public class ControlUpdateHandlerTest {

	private final Model model = new PanelParser(new Json(), LinkMode.TOKEN).parse(("{'theme':'light','sendOnRelease':false,'sections':[{'id':2,'layout':0,'access':0,'controls':["
			+ "{'id':0,'type':4,'mode':3,'reverseLR':false,'dpt':9,'statusMode':4,'decimalPlaces':1,'min':18,'max':24,'stepShort':0.5,'stepLong':2},"
			+ "{'id':1,'type':2,'alarm':4,'statusMode':0,'enums':[{'value':0,'text':'Closed'},{'value':7,'text':'Open'}]},"
			+ "{'id':2,'type':5,'enums':[{'value':0,'text':'Low'},{'value':7,'text':'High'}]}]}]}").replace('\'', '"'));
	private final ControlUpdateHandler handler = new ControlUpdateHandler(model, new Json());
	private final SideControl setpoint = (SideControl) model.getSection(2).getControl(0);
	private final List<String> sent = new ArrayList<>();

	/**
	 * Builds a poll reply for section 2 carrying the setpoint value and index 1 with state 3 for
	 * the alarm control. The access argument is spliced in as a raw JSON prefix, either empty or
	 * "\"access\":false,".
	 */
	private static String poll(String access, double value) {
		return "{" + access + "\"sections\":[{\"id\":2,\"controls\":[{\"id\":0,\"value\":" + value + "},{\"id\":1,\"index\":1,\"state\":3}]}]}";
	}

	private void listen(ValueControl control) {
		ControlValueMapper mapper = new ControlValueMapper(model);
		// Every event the control fires is turned into its JSON payload and appended to sent.
		control.addEventListener(event -> sent.add(mapper.describeControl(event)));
	}

	@Test
	public void pollUpdatesControlsUnlessAnEditIsNewer() {
		// This event is taken before the edit below; it is used later to show that a poll tagged
		// earlier than an edit cannot override it.
		AlarmHardware.Event before = AlarmHardware.newEvent();
		handler.updateSections(poll("", 20.5), AlarmHardware.newEvent(), false);
		assertEquals(20.5, setpoint.getRawValue(), 1e-9);
		ObservedControl alarm = (ObservedControl) model.getSection(2).getControl(1);
		assertEquals(1, alarm.getSelectedIndex());
		assertEquals(3, alarm.getBinding().getState());
		assertEquals(AccessState.ACCESS_OK, model.getBank().getSlotState(0).get());

		// getEntries opens an edit on the setpoint; while it is open, the poll with 19 leaves the
		// value at 20.5.
		AlarmHardware.Task edit = setpoint.getEntries();
		handler.updateSections(poll("", 19), AlarmHardware.newEvent(), false);
		assertEquals(20.5, setpoint.getRawValue(), 1e-9);
		edit.close();
		// Even after the edit is closed, a poll tagged with the event from before it counts as
		// older than the edit and is ignored.
		handler.updateSections(poll("", 19), before, false);
		assertEquals(20.5, setpoint.getRawValue(), 1e-9);
		// A fresh event is newer than the closed edit, so 19 is applied.
		handler.updateSections(poll("", 19), AlarmHardware.newEvent(), false);
		assertEquals(19, setpoint.getRawValue(), 1e-9);

		// A reply with access false is refused, so the value stays 19 and slot 0 becomes
		// NO_ACCESS.
		handler.updateSections(poll("\"access\":false,", 22), AlarmHardware.newEvent(), true);
		assertEquals(19, setpoint.getRawValue(), 1e-9);
		assertEquals(AccessState.NO_ACCESS, model.getBank().getSlotState(0).get());
	}

	@Test
	public void stepsSnapClampAndRestoreAsOneWrite() {
		listen(setpoint);
		handler.updateSections(poll("", 20), AlarmHardware.newEvent(), false);

		// Two short steps of 0.5 from 20 give 21. Two long steps of 2 would reach 25, but the
		// value clamps at the maximum of 24.
		setpoint.increase(false);
		setpoint.increase(false);
		assertEquals(21, setpoint.getRawValue(), 1e-9);
		setpoint.increase(true);
		setpoint.increase(true);
		assertEquals(24, setpoint.getRawValue(), 1e-9);
		// Steps alone send nothing; restoreState then emits a single write carrying the final
		// value, 24.
		assertTrue(sent.isEmpty());
		setpoint.restoreState();
		assertEquals(List.of("{\"value\":24}"), sent);
		// One decimal place rounds 22.46 to "22.5".
		assertEquals("22.5", setpoint.getFormatter().format(22.46));
	}

	@Test
	public void payloads() {
		ValueControl toggle = (ValueControl) model.getSection(2).getControl(2);
		listen(setpoint);
		listen(toggle);

		// Index 1 maps to that option's value, 7.
		toggle.setIndexValue(1);
		setpoint.setNumericValue(21.5);
		setpoint.sendStepCommand(SideControl.Side.RIGHT, false);
		// Index 5 is beyond the two options and adds no payload, as the expected list shows.
		toggle.setIndexValue(5);

		// A right-side short step is sent as the command "runR".
		assertEquals(List.of("{\"value\":7}", "{\"value\":21.5}", "{\"command\":\"runR\"}"), sent);
	}

	@Test
	public void sectionCheck() {
		AlarmHardware.Event sentEarlier = AlarmHardware.newEvent();
		// applyResponse returns the access flag from the response and sets the section status to
		// match.
		assertTrue(handler.applyResponse("{\"id\":2,\"access\":true}"));
		// A poll sent with the earlier token doesn't lock the section again.
		handler.updateSections("{\"sections\":[{\"id\":2,\"access\":false}]}", sentEarlier, false);
		// The section stays ACCESS_OK because that poll's event was taken before the access
		// response arrived.
		assertEquals(AccessState.ACCESS_OK, model.getSection(2).status.get());
		assertFalse(handler.applyResponse("{\"id\":2,\"access\":false}"));
		// A direct response with access false does lock the section.
		assertEquals(AccessState.NO_ACCESS, model.getSection(2).status.get());
	}
}
