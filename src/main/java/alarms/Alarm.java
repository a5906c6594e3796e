package alarms;

import i18n.Translations;
import reactive.Observables;
import reactive.Result;
import reactive.Subject;
import reactive.Subscription;
import util.Strings;

//======================================================================================================================
// Class: Alarm - Represents a single alarm.
//
// Observers subscribed to an Alarm are notified when the alarm state changes.
//
//----------------------------------------------------------------------------------------------------------------------
public class Alarm {
//----------------------------------------------------------------------------------------------------------------------
// Private data

    private final Subject<Alarm>                  subject        = Subject.create();
    /**
     * Alarms start armed. isFiring needs this flag, but changing it through setArmed notifies no
     * subscriber.
     */
    private       boolean                         armed          = true;
    private       boolean                         enabled        = true;
    private       AlarmManager                    manager;
    private final int                             alarmId;
    private final String                          name;
    /**
     * Starts at 0, so calling setState(0) on a new alarm notifies no one.
     */
    private       int                             state          = 0;

//----------------------------------------------------------------------------------------------------------------------
// Constructor.
//
// @param alarmId  Alarm ID.
// @param name     Alarm name for UI display.

    public Alarm(final int alarmId, final String name) {
        this.alarmId = alarmId;
        this.name    = name;
    }

//----------------------------------------------------------------------------------------------------------------------
// Send an alarm acknowledge request.

    public Result<Void> acknowledge() {
        // The manager is set only by AlarmManager.addAlarm, so the alarm must be added to a
        // manager before this is called.
        return manager.acknowledge(this);
    }

    public int getAlarmId() {
        return alarmId;
    }

    public int getState() {
        return state;
    }

    public boolean isEnabled() {
        return enabled;
    }

    // States 1 and 3 count as active.
    public boolean isFiring() {
        // Uses the same states as AlarmManager.countArmed, but also needs the armed flag, which
        // countArmed ignores.
        return armed && ((state == 1) || (state == 3));
    }

    public Subscription subscribe(final Observables.Observer<Alarm> observer)  {
        return subject.subscribe(observer);
    }

    public void setEnabled(final boolean enabled)  {
        this.enabled = enabled;
    }

    void setManager(final AlarmManager manager) {
        this.manager = manager;
    }

//----------------------------------------------------------------------------------------------------------------------
// Set/clear the armed state of the alarm.
//
// @param armed  true to arm, false to disarm.

    public void setArmed(final boolean armed) {
        this.armed = armed;
    }

//----------------------------------------------------------------------------------------------------------------------
// Set the alarm state. Subscribers are notified only when the state actually changes.
//
// @param state New alarm state.

    public void setState(final int state) {
        // Setting the same state again is a no-op and sends no notification.
        if (this.state != state) {
            this.state = state;
            // The field is updated first, so observers read the new state from the alarm they
            // receive.
            subject.onNext(this);
        }
    }

    @Override
    public String toString() {
        // An unnamed alarm shows a one-based number: alarmId 0 is formatted with 1.
        return Strings.isNullOrEmpty(name) ? Translations.formatMessage("alarm.name", alarmId + 1) : name;
    }

}
