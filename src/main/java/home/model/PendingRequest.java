package home.model;

import reactive.Completion;

public class PendingRequest {

    public enum Kind { ZONE, ALARMS }

    public final Kind kind;

    /** Target zone (Kind.ZONE only, may be null). */
    public final Zone zone;

    /** Used by Kind.ALARMS requests only. */
    public final boolean alarmsPolled;

    /**
     * Each request has its own completion, which enqueue hands back to the caller.
     */
    public final Completion<Void> completion = new Completion<>();

    private PendingRequest(Kind kind, Zone zone, boolean alarmsPolled) {
        this.kind = kind;
        this.zone = zone;
        this.alarmsPolled = alarmsPolled;
    }

    public static PendingRequest ofAlarms(boolean alarmsPolled) {
        return new PendingRequest(Kind.ALARMS, null, alarmsPolled);
    }

    public static PendingRequest ofZone(Zone zone) {
        // alarmsPolled has no meaning for zone requests and is always false.
        return new PendingRequest(Kind.ZONE, zone, false);
    }
}
