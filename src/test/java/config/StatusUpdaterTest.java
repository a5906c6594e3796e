/*
 * Tests how status and event JSON update the sample Home's flags and its AlarmManager.
 * StatusUpdater applies a bare status object. StatusEventParser handles a wrapper holding that
 * status plus alarm states, and separately an event log. Each update carries an AlarmHardware
 * event, which is weighed against the settings tracker's edits, so an older poll does not
 * overwrite a newer edit.
 */
package config;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import alarms.AlarmManager;
import alarms.AlarmRequest;
import alarms.AlarmTrigger;
import format.Json;
import hardware.AlarmHardware;
import home.model.Home;
import reactive.BehaviorSubject;

public class StatusUpdaterTest {

    private final Home home = HcxSamples.home();
    private final AlarmManager alarms = home.getAlarmManager();

    /**
     * Only bypass and alarms vary. Here "error" sets the KNX and GSM flags true, "ok" leaves IP
     * false, and the email flag stays false.
     */
    private static String status(String bypass, String armed) {
        return "{\"knxComms\":\"error\",\"ipComms\":\"ok\",\"hvac\":\"ok\",\"gsm\":\"error\",\"email\":\"error\","
                + "\"bypass\":\"" + bypass + "\",\"alarms\":\"" + armed + "\",\"psim\":\"on\",\"access\":3}";
    }

    @Test
    public void statusFlags() {
        new StatusUpdater(home, new Json()).updateFromChange(status("on", "off"), AlarmHardware.newEvent());

        assertTrue(home.getKnxStatus().get());
        assertFalse(home.getIpStatus().get());
        assertTrue(home.getGsmStatus().get());
        assertFalse(home.getEmailStatus().get());
        assertTrue(((BehaviorSubject<Boolean>) alarms.getBypassState()).get());
        assertFalse(alarms.isEnabled());
        assertTrue(home.getPsim().isActive());
        // An access level of 3 grants level 3 but not level 4.
        assertTrue(home.getEventBus().hasAccess(3));
        assertFalse(home.getEventBus().hasAccess(4));
    }

    @Test
    public void alarmStatesAndLog() {
        StatusEventParser parser = new StatusEventParser(home, new Json());
        // States 1 and 3 both count as armed, giving countArmed 2.
        parser.onStatusChanged("{\"status\":" + status("off", "on") + ",\"alarms\":[{\"id\":0,\"state\":1},{\"id\":1,\"state\":3}]}",
                AlarmHardware.newEvent());

        assertTrue(alarms.isEnabled());
        assertEquals(2, alarms.countArmed());
        // A null array makes it allocate one slot per alarm, in id order.
        AlarmManager.AlarmInfo[] info = alarms.fillAlarmInfo(null);
        assertEquals(0, info[0].alarm.getAlarmId());
        assertEquals(3, info[1].state);

        // The log keeps the given order. An "on" entry is enabled and an "ack" entry is not. An
        // entry with only a type takes that type, 12, as its alarm id and is enabled but not
        // repeating.
        parser.onEventsChanged("{\"events\":[{\"ts\":9,\"id\":1,\"newState\":\"on\"},{\"ts\":8,\"id\":0,\"newState\":\"ack\"},{\"ts\":7,\"type\":12}]}",
                AlarmHardware.newEvent());
        AlarmTrigger[] log = alarms.getTriggers();
        assertEquals(3, log.length);
        assertTrue(log[0].isEnabled());
        assertFalse(log[1].isEnabled());
        assertFalse(log[2].isRepeating());
        assertTrue(log[2].isEnabled());
        assertEquals(12, log[2].getAlarmId());

        List<AlarmRequest> requests = new ArrayList<>();
        alarms.subscribe(requests::add);
        List<Integer> acknowledged = new ArrayList<>();
        // acknowledgeAll emits an ACK_ALL request to subscribers. The then callback runs only when
        // that request's completion succeeds.
        alarms.acknowledgeAll().then(acknowledged::add);
        parser.onStatusChanged("{\"status\":" + status("off", "on") + ",\"alarms\":[{\"id\":0,\"state\":0},{\"id\":1,\"state\":2}]}",
                AlarmHardware.newEvent());
        assertEquals(AlarmRequest.RequestType.ACK_ALL, requests.get(0).type);
        requests.get(0).completion.onSuccess(null);
        assertEquals(List.of(2), acknowledged);

        // A reply marked "error" is ignored, so alarm 0 keeps the state 0 set by the previous
        // reply.
        parser.onStatusChanged("{\"result\":\"error\",\"status\":" + status("off", "on") + ",\"alarms\":[{\"id\":0,\"state\":1}]}",
                AlarmHardware.newEvent());
        assertEquals(0, alarms.getAlarm(0).getState());
    }

    @Test
    public void aShortArrayGivesWayToOneSlotPerAlarm() {
        // A one-slot array is too short for two alarms, so a new two-slot array is returned.
        AlarmManager.AlarmInfo[] info = alarms.fillAlarmInfo(new AlarmManager.AlarmInfo[1]);
        assertEquals(2, info.length);
        assertEquals(1, info[1].alarm.getAlarmId());
    }

    @Test
    public void anEditNewerThanThePollKeepsItsState() {
        // The event is taken before the edit opens and closes, so the poll is older than the edit.
        // The alarm state keeps its edited value, while the KNX flag is still updated.
        AlarmHardware.Event poll = AlarmHardware.newEvent();
        home.getSettingsTracker().beginEdit().close();
        new StatusUpdater(home, new Json()).updateFromChange(status("on", "on"), poll);

        assertFalse(alarms.isEnabled());
        assertTrue(home.getKnxStatus().get());
    }
}
