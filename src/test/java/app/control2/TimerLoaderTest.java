/*
 * Applies timer spec and timer state replies through TimerLoader to channel 3 in the model's
 * ChannelManager, then checks the stored Program and its map form from TimerSpecMapper. A spec
 * with a missing field, or one sent with access false, leaves the program untouched.
 */
package app.control2;

import static org.junit.Assert.*;

import java.util.Map;

import org.junit.Test;

import app.model.Model;
import channel.Channel;
import channel.ChannelManager;
import channel.Program;
import format.Json;

public class TimerLoaderTest {

	/**
	 * The spec has thirteen fields, and the round-trip test expects all thirteen back from toMap.
	 */
	private static final String SPEC = "{'startActionEnabled':true,'startActionValue':80,'startHour':7,'startMinute':30,"
			+ "'endActionEnabled':false,'endActionValue':0,'endHour':22,'endMinute':5,'weekdays':31,"
			+ "'beginDay':1,'beginMonth':3,'finishDay':30,'finishMonth':9}";

	private final Model model = new Model();
	private final ChannelManager channels = model.getTimers();
	private final TimerLoader loader = new TimerLoader(model, new Json());

	private Channel addChannel() {
		// Id 3 matches the channel id used in every spec call and state reply below.
		Channel channel = new Channel(3, () -> "Garden");
		channels.addChannel(channel);
		return channel;
	}

	@Test
	public void specFieldsRoundTrip() {
		Channel channel = addChannel();
		// The last two arguments are channel 3 and slot 1; the program is read back through
		// getSlot(1).
		loader.applyTimerSpec(("{'timerSpec':" + SPEC + "}").replace('\'', '"'), 3, 1);

		Program program = channels.getProgram(channel.getSlot(1));
		assertTrue(program.startEnabled);
		assertEquals(80, program.startLevel);
		assertEquals(22, program.endHour);
		assertEquals(9, program.finishMonth);

		// toMap gives every value as a string, so true becomes "true" and 80 becomes "80".
		Map<String, String> fields = new TimerSpecMapper().toMap(program);
		assertEquals(13, fields.size());
		assertEquals("7", fields.get("startHour"));
		assertEquals("true", fields.get("startActionEnabled"));
		assertEquals("80", fields.get("startActionValue"));
		assertEquals("false", fields.get("endActionEnabled"));
		assertEquals("31", fields.get("weekdays"));
	}

	@Test
	public void aMissingFieldOrRefusedAccessLeavesTheProgram() {
		Channel channel = addChannel();
		// Without weekdays the whole spec is rejected, and the second call is refused by access
		// false, so startHour stays 0 instead of 7.
		loader.applyTimerSpec(("{'timerSpec':" + SPEC.replace("'weekdays':31,", "") + "}").replace('\'', '"'), 3, 0);
		loader.applyTimerSpec(("{'access':false,'timerSpec':" + SPEC + "}").replace('\'', '"'), 3, 0);

		assertEquals(0, channels.getProgram(channel.getSlot(0)).startHour);
	}

	@Test
	public void timerStates() {
		Channel channel = addChannel();

		loader.applyTimerStates("{\"timers\":[{\"id\":3,\"state\":\"locked,enabled\"}]}");
		// "locked,enabled" gives state 3; "disabled" and the unrecognised "paused" both give 0.
		assertEquals(3, channels.getChannelState(channel));
		loader.applyTimerStates("{\"timers\":[{\"id\":3,\"state\":\"disabled\"}]}");
		assertEquals(0, channels.getChannelState(channel));
		loader.applyTimerStates("{\"timers\":[{\"id\":3,\"state\":\"paused\"}]}");
		assertEquals(0, channels.getChannelState(channel));
	}
}
