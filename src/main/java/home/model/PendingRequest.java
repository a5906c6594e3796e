package home.model;

import reactive.Completion;

public class PendingRequest {

    public enum Kind { ZONE, ALARMS }

    public final Kind kind;

    /** Target zone (Kind.ZONE only, may be null). */
    public final Zone zone;

    /** Used by Kind.ALARMS requests only. */
    public final boolean armed;

    /**
     * Each request has its own completion, which enqueue hands back to the caller.
     */
    public final Completion<Void> completion = new Completion<>();

    private PendingRequest(Kind kind, Zone zone, boolean armed) {
        this.kind = kind;
        this.zone = zone;
        this.armed = armed;
    }

    public static PendingRequest ofAlarms(boolean armed) {
        return new PendingRequest(Kind.ALARMS, null, armed);
    }

    public static PendingRequest ofZone(Zone zone) {
        // armed has no meaning for zone requests and is always false.
        return new PendingRequest(Kind.ZONE, zone, false);
    }
}
