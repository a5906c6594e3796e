package alarms;

//======================================================================================================================
// Class: AlarmTrigger - Represents a trigger entry.
//
//----------------------------------------------------------------------------------------------------------------------
public class AlarmTrigger {
//----------------------------------------------------------------------------------------------------------------------
// Private data

    private final long    time;                  // trigger time
    private final int     alarmId;               // alarm ID if an alarm is set
    /**
     * Only exactly -1 means one-time. Any other value, including 0, makes isRepeating return true.
     */
    private final int     repeatMask;            // repeat mask, -1 for a one-time trigger
    private final boolean enabled;               // if this trigger is enabled

//----------------------------------------------------------------------------------------------------------------------
// Constructor.

    private AlarmTrigger(final long     time,
                         final int      alarmId,
                         final int      repeatMask,
                         final boolean  enabled)
    {
        // The parameter order here is time first, unlike both factories.
        this.time       = time;
        this.alarmId    = alarmId;
        this.repeatMask = repeatMask;
        this.enabled    = enabled;
    }

//----------------------------------------------------------------------------------------------------------------------
// Create an AlarmTrigger with a one-time firing.
//
// @param alarmId   ID of alarm to raise.
// @param time      Time to raise the alarm.
//
// @return An AlarmTrigger built from the given parameters.

    public static AlarmTrigger createOneShot(final int  alarmId,
                                             final long time)
    {
        // One-shot triggers are created enabled.
        return new AlarmTrigger(time, alarmId, -1, true);
    }

//----------------------------------------------------------------------------------------------------------------------
// Create a repeating AlarmTrigger with no alarm ID.
//
// @param repeatMask  Repeat mask of the trigger.
// @param enabled     Whether the trigger is active or not.
// @param time        Time when the alarm fires.
//
// @return An AlarmTrigger built from the given parameters.

    public static AlarmTrigger create(final int     repeatMask,
                                      final boolean enabled,
                                      final long    time)
    {
        // alarmId is set to 0. getAlarmId cannot tell this apart from an alarm whose ID is 0.
        return new AlarmTrigger(time, 0, repeatMask, enabled);
    }

    public int getRepeatMask() {
        return repeatMask;
    }

    public int getAlarmId() {
        return alarmId;
    }

//----------------------------------------------------------------------------------------------------------------------
// Get this AlarmTrigger's time.
//
// @return The trigger's time.

    public long getTime() {
        return time;
    }

    public boolean isRepeating() {
        // A repeatMask of 0 still counts as repeating.
        return repeatMask != -1;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
