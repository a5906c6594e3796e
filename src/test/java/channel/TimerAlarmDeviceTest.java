/*
 * Round-trips timer programs, channel states and alarms through a device served by the cloud
 * server that CloudTest starts once for the class. Each test edits values through one model and
 * then reads them back through a new connection. connect blocks until a ChannelPresenter's model
 * is ready. The local await turns a Result into a wait that idles the main looper until the Result
 * is done.
 */
package channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import alarm.Alarm;
import alarm.AlarmManager;
import app.core.CloudApp;
import app.model.Model;
import app.ui.main.ChannelPresenter;
import cloud.CloudTest;
import cloud.TestDevices;
import model.Device;

/** Timer and alarm commands of the model reach the stand-in verso device, and a fresh model reads them back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimerAlarmDeviceTest extends CloudTest {
	private static Model connect(Device device) throws Exception {
		return new ChannelPresenter(CloudApp.instance, device).connect().await();
	}

	/**
	 * The callback sets the flag whatever the outcome, since e is ignored. TestDevices.await keeps
	 * idling the main looper until the flag is set, and its assertion fails after about 10 s.
	 */
	private static void await(reactive.Result<Void> result) throws InterruptedException {
		boolean[] done = new boolean[1];
		result.whenDone(e -> done[0] = true);
		TestDevices.await(() -> done[0]);
	}

	@Test
	public void aDisabledChannelAndAnEditedProgramAreKeptByTheDevice() throws Exception {
		Device device = TestDevices.open(cloud, "d-3001", "verso-3001", "verso", "Flat");
		ChannelManager timers = connect(device).getTimers();
		Channel channel = timers.getChannel(0);
		Slot slot = channel.getSlot(1);
		await(timers.readProgram(slot));
		// The edits are made on a clone of the program that was read, and that clone is what
		// updateProgram sends.
		Program program = timers.getProgram(slot).clone();
		assertEquals(7, program.startHour);
		program.startHour = 6;
		program.endEnabled = true;
		// Sets bits 5 and 6; the same mask must come back unchanged after the round trip.
		program.weekdays = 0b1100000;
		program.beginDay = 5;
		program.finishMonth = 11;
		await(timers.updateProgram(slot, program));
		await(timers.setChannelEnabled(channel, false));

		// A second connection reads from the device, so the assertions check what the device kept
		// rather than what the first model still holds.
		ChannelManager read = connect(device).getTimers();
		await(read.readChannelStates());
		// Disabled, not locked.
		assertEquals(0, read.getChannelState(read.getChannel(0)));
		await(read.readProgram(read.getChannel(0).getSlot(1)));
		Program kept = read.getProgram(read.getChannel(0).getSlot(1));
		assertEquals(6, kept.startHour);
		// startMinute was never edited, so 30 is the value the device already held for slot 1.
		assertEquals(30, kept.startMinute);
		assertTrue(kept.endEnabled);
		assertEquals(0b1100000, kept.weekdays);
		assertEquals(5, kept.beginDay);
		assertEquals(11, kept.finishMonth);
	}

	@Test
	public void anAcknowledgedAlarmAndAClearedLogAreKeptByTheDevice() throws Exception {
		Device device = TestDevices.open(cloud, "d-3002", "verso-3002", "verso", "Flat");
		AlarmManager alarms = connect(device).getBindings();
		alarms.updateLog();
		// updateLog does not block, so this waits for alarm 1 to reach state 3 before
		// acknowledging it.
		TestDevices.await(() -> alarms.getAlarm(1).getState() == 3);
		assertEquals(2, alarms.getTriggers().length);
		alarms.acknowledge(alarms.getAlarm(1));
		// Neither acknowledge nor clearAlarms is awaited, which is why the read below polls
		// instead of checking once.
		alarms.clearAlarms();

		AlarmManager read = connect(device).getBindings();
		// Read until the commands have reached the device: an acknowledged alarm that is still on
		// stays in state 2.
		TestDevices.await(() -> {
			read.updateLog();
			return read.getAlarm(1).getState() == 2 && read.getTriggers().length == 0;
		});
	}
}
