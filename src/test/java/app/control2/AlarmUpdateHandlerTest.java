/*
 * Builds a model from a panel with three alarm controls, bound to alarms 1, 2 and 5 (alarm 5 typed
 * as presence). Replies are fed through AlarmUpdateHandler, and the test checks the resulting
 * states, trigger log and acknowledge behaviour in AlarmManager. In every fixture, single quotes
 * are swapped for double quotes to form valid JSON.
 */
package app.control2;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import alarm.AlarmCommand;
import alarm.AlarmManager;
import alarm.Trigger;
import app.model.Model;
import format.Json;
import model.LinkMode;

public class AlarmUpdateHandlerTest {

	private final Model model = new PanelParser(new Json(), LinkMode.TOKEN).parse(("{'theme':'jung','sendOnRelease':false,'sections':[{'id':0,'layout':0,'access':0,'controls':["
			+ "{'id':0,'type':2,'alarm':1},{'id':1,'type':2,'alarm':2},{'id':2,'type':2,'alarm':5,'alarmType':'presence'}]}]}").replace('\'', '"'));
	private final AlarmManager alarms = model.getBindings();

	private void apply(String reply) {
		new AlarmUpdateHandler(model, new Json()).applyLog(reply.replace('\'', '"'));
	}

	@Test
	public void statesLogAndAcknowledge() {
		List<AlarmCommand.CommandType> commands = new ArrayList<>();
		// Collects the type of each command the manager issues, so the test can check that
		// acknowledgeAll sends exactly one ACK_ALL.
		alarms.addListener(command -> commands.add(command.type));

		apply("{'armed':2,'alarms':[{'id':1,'state':3},{'id':2,'state':1},{'id':5,'state':3}],"
				+ "'log':[{'ts':2000,'id':1,'state':3},{'ts':1000,'type':1001}]}");

		// The reply puts alarms 1 and 5 in state 3 and alarm 2 in state 1, so the highest state is
		// 3.
		assertEquals(3, (int) alarms.maxState.get());
		assertEquals(2, (int) alarms.getState().armedCount.get());
		// Log entries keep the reply's order: first the id-based entry with kind 1 and delay 3,
		// then the typed entry, which is wall-clock with time 1000.
		Trigger[] log = alarms.getTriggers();
		assertEquals(1, log[0].getKind());
		assertEquals(3, log[0].getDelay());
		assertTrue(log[1].isWallClock());
		assertEquals(1000, log[1].getTime());
		assertEquals(1, alarms.getAlarms()[0].alarm.getIndex());
		assertTrue(alarms.hasActiveAlarm());

		alarms.acknowledgeAll();

		assertEquals(List.of(AlarmCommand.CommandType.ACK_ALL), commands);
		// After acknowledging, alarm 1 drops from 3 to 2 and alarm 2 from 1 to 0, while presence
		// alarm 5 stays at 3; hasActiveAlarm then reports false.
		assertEquals(2, alarms.getAlarm(1).getState());
		assertEquals(0, alarms.getAlarm(2).getState());
		assertEquals(3, alarms.getAlarm(5).getState());
		assertFalse(alarms.hasActiveAlarm());
	}

	@Test
	public void refusedAccessKeepsTheLog() {
		apply("{'log':[{'ts':5,'type':1000}]}");
		apply("{'access':false,'log':[]}");

		// The later reply has access false and an empty log; it is refused, so the one-entry log
		// from the first reply is kept.
		assertEquals(1, alarms.getTriggers().length);
	}
}
