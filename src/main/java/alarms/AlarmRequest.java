/*
 * Describes one queued alarm action as a type plus an integer argument. Requests are built only
 * through static factories, and each carries its own completion. AlarmManager.send returns that
 * completion to the caller, so the caller's result resolves when whoever handles the queue
 * finishes it.
 */
package alarms;

import reactive.Completion;

//======================================================================================================================
// Class: AlarmRequest - One entry in the alarm request queue.
//
//----------------------------------------------------------------------------------------------------------------------
public class AlarmRequest {
//----------------------------------------------------------------------------------------------------------------------
// Request types.

    public enum RequestType {
        BYPASS_ON,
        BYPASS_OFF,
        ACK,
        ACK_ALL,
        READ_ALARMS,
        READ_LOG,
        CLEAR_LOG,
    }

//----------------------------------------------------------------------------------------------------------------------
// Public data

    public final Completion<Void> completion = Completion.create();
    /**
     * A fresh completion is made per request, so finishing one request never resolves another.
     */
    public final RequestType      type;
    /**
     * Holds the alarm ID for ACK requests; every other factory here passes 0.
     */
    public final int              value;                         // depends on request type

//----------------------------------------------------------------------------------------------------------------------
// Constructor.

    private AlarmRequest(final RequestType type, final int value) {
        this.type  = type;
        this.value = value;
    }

//----------------------------------------------------------------------------------------------------------------------
// Public methods

    public static AlarmRequest ack(final int alarmId) {
        // The alarm's ID travels in value so the handler knows which alarm to acknowledge.
        return new AlarmRequest(RequestType.ACK, alarmId);
    }

    public static AlarmRequest ackAll() {
        return new AlarmRequest(RequestType.ACK_ALL, 0);
    }

    public static AlarmRequest bypassOff() {
        return new AlarmRequest(RequestType.BYPASS_OFF, 0);
    }

    public static AlarmRequest bypassOn() {
        return new AlarmRequest(RequestType.BYPASS_ON, 0);
    }

    public static AlarmRequest clearLog() {
        return new AlarmRequest(RequestType.CLEAR_LOG, 0);
    }

    public static AlarmRequest readLog() {
        return new AlarmRequest(RequestType.READ_LOG, 0);
    }

}
