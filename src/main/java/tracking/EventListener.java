package tracking;

/** Marker type for listeners of measurement events. */
public interface EventListener {}
