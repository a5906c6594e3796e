package alarms;

import app.core.Logger;

import hardware.AlarmHardware;

import java.util.Map;
import java.util.TreeMap;

import reactive.BehaviorSubject;
import reactive.Completion;
import reactive.Observable;
import reactive.Observables;
import reactive.Result;
import reactive.Subject;

//======================================================================================================================
// Class: AlarmManager - Keeps the alarms and queues alarm requests.
//
//----------------------------------------------------------------------------------------------------------------------
public class AlarmManager {
//----------------------------------------------------------------------------------------------------------------------
// Private data

    private final Map<Integer, Alarm>           alarms               = new TreeMap<>();    // Alarm ID to Alarm map
    /**
     * send pushes requests here. Whoever subscribes through subscribe() must handle each request
     * and complete its completion. AlarmManager never completes one itself.
     */
    private final Subject<AlarmRequest>         requests             = Subject.create();
    private final AlarmHardware                 tracker              = new AlarmHardware();
    /**
     * Both states start false until setEnabledState or setBypassState is called.
     */
    private final BehaviorSubject<Boolean>  enabledState = BehaviorSubject.create(false);
    private final BehaviorSubject<Boolean>  bypassState  = BehaviorSubject.create(false);
    /**
     * Never null: setTriggers stores an empty array in place of null.
     */
    private       AlarmTrigger[]                triggers             = new AlarmTrigger[0];
    /**
     * refreshStates refuses only while this is false. Any alarm state change sets it back to true.
     */
    private       boolean                       ready                = true;


//----------------------------------------------------------------------------------------------------------------------
// Serialize an alarm action.
//
// @param request  Action to queue up.

    private Completion<Void> send(final AlarmRequest request) {
        requests.onNext(request);
        return request.completion;
    }

//----------------------------------------------------------------------------------------------------------------------
// Fill in entries in alarmInfo, looping on the alarm map. This reads the alarm state at the time it sees the alarm in
// the map.
//
// @param alarmInfo       AlarmInfo array to fill.
// @param state1          state1 to filter on.
// @param state2          state2 to filter on.
// @param insertionIndex  Index of first entry to modify.
//
// @return The insertion index for the next filter.

    private int fillSlots(final AlarmInfo[] alarmInfo, final int state1, final int state2, final int insertionIndex) {
        int slot = insertionIndex;

        // The map is keyed by alarm ID, and ii is looked up as an ID. IDs are therefore taken to
        // be zero-based and consecutive.
        for (int ii = 0; ii < alarms.size(); ++ii) {
            final Alarm alarm = alarms.get(ii);
            final int state  = alarm.getState();

            if ((state == state1) || (state == state2)) {
                // Entries already in the caller's array are reused. Only empty slots get a new
                // AlarmInfo.
                if (alarmInfo[slot] == null) {
                    alarmInfo[slot] = new AlarmInfo();
                }

                alarmInfo[slot].alarm = alarm;
                alarmInfo[slot].state = state;

                ++slot;
            }
        }

        // The next free slot, so the three passes fill the array back to back.
        return slot;
    }

    private Integer remainingAfter(final int armedCount,
                               final Void v)
    {
        // How many fewer alarms count as armed now than when the request was sent. For example, 5
        // before and 2 now gives 3. If more are armed now, it gives 0.
        return Math.max(0, armedCount - countArmed());
    }

    private void onAlarmChanged(final Alarm alarm) {
        // Any alarm state change marks the manager ready.
        ready = true;
    }

//----------------------------------------------------------------------------------------------------------------------
// Public methods

    Result<Void> acknowledge(final Alarm alarm) {
        return send(AlarmRequest.ack(alarm.getAlarmId()));
    }

//----------------------------------------------------------------------------------------------------------------------
// Acknowledge all active alarms.

    public Result<Integer> acknowledgeAll() {
        // Counted before the request is queued, so this reflects the states before the
        // acknowledgement.
        final int armedCount = countArmed();

        // remainingAfter runs when the result produces its value, not at call time.
        return send(AlarmRequest.ackAll()).map(v -> remainingAfter(armedCount, v));
    }

//----------------------------------------------------------------------------------------------------------------------
// Add an Alarm object to the manager.
//
// @param alarm  Alarm to add.

    public void addAlarm(final Alarm alarm) {
        final int alarmId = alarm.getAlarmId();

        // On a duplicate ID the first alarm stays. The second one gets no manager and no
        // subscription.
        if (alarms.containsKey(alarmId)) {
            Logger.error("Duplicate alarm id: " + alarmId);
        } else {
            // The Subscription is discarded, so the manager stays subscribed for the alarm's
            // lifetime.
            alarm.subscribe((Alarm changed) -> onAlarmChanged(changed));
            alarm.setManager(this);

            alarms.put(alarmId, alarm);
        }
    }

//----------------------------------------------------------------------------------------------------------------------
// Get the enabled state.
//
// This is an Observable. Observers are notified when it changes.
//
// @return State value.

    public Observable<Boolean> getEnabledState() {
        return enabledState;
    }

//----------------------------------------------------------------------------------------------------------------------
// Clear the alarm log.

    public Result<Void> clearLog() {
        return send(AlarmRequest.clearLog());
    }

//----------------------------------------------------------------------------------------------------------------------
// Get the alarm specified by a zero-based alarm ID.
//
// @return Alarm object for the given alarm ID.

    public Alarm getAlarm(final int alarmId) {
        return alarms.get(alarmId);
    }

//----------------------------------------------------------------------------------------------------------------------
// Get the number of alarms.
//
// @return Number of alarms.

    public int getAlarmCount() {
        return alarms.size();
    }

//----------------------------------------------------------------------------------------------------------------------
// Return AlarmInfo information in order as follows, each group in order by alarm number:
//
//   1) Alarms in state 1.
//   2) Alarms in state 3 or 2.
//   3) Alarms in state 0 or 4.
//
// @param alarmInfo  Array to fill. If the incoming array is null or too short, return a newly allocated array. Otherwise the given
//                   array is filled and returned; if too large, some entries will not be used.
//
// @return Array of AlarmInfo objects ordered as specified in the description above.

    public AlarmInfo[] fillAlarmInfo(final AlarmInfo[] alarmInfo) {
        int                count = 0;
        final int          alarmCount      = getAlarmCount();
        final AlarmInfo[]  retValue;

        // Create a new array if there's no incoming array.

        if (alarmInfo == null) {
            // New entries start null. fillSlots allocates each one as it fills it.
            retValue = new AlarmInfo[alarmCount];

        } else if (alarmInfo.length < alarmCount) {
            // Too short for one slot per alarm: a new array takes its place.
            retValue = new AlarmInfo[alarmCount];

            Logger.error("Short array! alarmInfo.length=" + alarmInfo.length + ", alarmCount=" + alarmCount);

        // It's ok for the input array to contain extra entries. Ignore them.

        } else {
            // Slots past the filled count keep whatever they held before.
            retValue = alarmInfo;
        }

        // Loop through the alarms, one pass per group of states.

        count = fillSlots(retValue, 1, -1, count);
        // Group order is 1, then 3 or 2, then 0 or 4. Within each group, alarms come in ascending
        // ID order.
        count = fillSlots(retValue, 3,  2, count);
        count = fillSlots(retValue, 0,  4, count);

        // count falls short when an alarm has a state outside 0 to 4. Such alarms are left out of
        // the array.
        if (count != alarmCount) {
            Logger.error("fillAlarmInfo mismatch; count=" + count + ", alarmCount=" + alarmCount);
        }

        return retValue;
    }

    public AlarmTrigger[] getTriggers() {
        // Returns the stored array itself, so a caller's changes to it are seen here.
        return triggers;
    }

    public AlarmHardware getTracker() {
        return tracker;
    }

//----------------------------------------------------------------------------------------------------------------------
// Count the armed alarms (states 1 and 3).
//
// @return Number of armed alarms.

    public int countArmed() {
        int armed = 0;

        for (final Alarm alarm : alarms.values()) {
            final int state = alarm.getState();

            // Counts by state alone. A disarmed alarm in state 1 or 3 still counts.
            if ((state == 1) || (state == 3)) {
                ++armed;
            }
        }

        return armed;
    }

    public Observable<Boolean> getBypassState() {
        return bypassState;
    }

    public boolean isEnabled() {
        return enabledState.get();
    }

    /** Whether the alarms are bypassed (the status's "bypass"). */
    public boolean isBypassed() {
        return bypassState.get();
    }

    public void subscribe(final Observables.Observer<AlarmRequest> observer) {
        requests.subscribe(observer);
    }

//----------------------------------------------------------------------------------------------------------------------
// Request the alarm log.

    public Result<Void> readLog() {
        return send(AlarmRequest.readLog());
    }

    public Result<Void> setBypass(final boolean bypass) {
        return send(bypass ? AlarmRequest.bypassOn() : AlarmRequest.bypassOff());
    }

//----------------------------------------------------------------------------------------------------------------------
// Refresh the 'state' values of the given AlarmInfo array from the alarms they refer to.
//
// @param alarmInfo       List of AlarmInfo objects whose state to refresh.
//
// @return True if the states were refreshed, false if the manager is not ready.

    public boolean refreshStates(final AlarmInfo[] alarmInfo) {
        if (!ready) {
            return false;
        }

        // Every entry must be non-null and refer to an alarm. Pass only slots that fillAlarmInfo
        // filled.
        for (final AlarmInfo info : alarmInfo) {
            info.state = info.alarm.getState();
        }

        return true;
    }

    public void setEnabledState(final boolean enabled) {
        enabledState.set(enabled);
    }

    public void setBypassState(final boolean bypassed) {
        bypassState.set(bypassed);
    }


//----------------------------------------------------------------------------------------------------------------------
// Set the list of triggers to work with.
//
// @param triggers  Triggers to set; null is stored as an empty array.

    public void setTriggers(final AlarmTrigger[] triggers) {
        // The given array is stored as is, without being copied.
        this.triggers = triggers != null ? triggers : new AlarmTrigger[0];
    }


//======================================================================================================================
//
// Class: AlarmInfo - A single alarm entry in a list containing all of the alarms.
//
//----------------------------------------------------------------------------------------------------------------------
    public static class AlarmInfo {
    //------------------------------------------------------------------------------------------------------------------
    // Public data

        public Alarm alarm;
        public int   state;

    //------------------------------------------------------------------------------------------------------------------
    // Constructors.

        public AlarmInfo() {
            // An empty entry has no alarm and state 0 until fillSlots sets them.
            this(null, 0);
        }

        public AlarmInfo(final Alarm alarm, final int state) {
            this.alarm = alarm;
            this.state = state;
        }

    }

}
