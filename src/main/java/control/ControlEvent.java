/*
 * Immutable event emitted by ValueControl. Each constructor fixes the type tag and fills only the
 * payload it carries, leaving index and numericValue at 0 and command at null otherwise. Readers
 * should switch on type before reading a payload field.
 */
package control;

public class ControlEvent {

    public final ValueControl source;
    public final EventType type;
    public final int index;
    public final double numericValue;
    public final String command;

    /**
     * Package-private constructors, so only classes in this package create events.
     */
    ControlEvent(ValueControl source, int index) {

        this.type = EventType.INDEXED;
        this.source = source;
        this.index = index;
        this.numericValue = 0;
        this.command = null;
    }

    ControlEvent(ValueControl source, double value) {

        this.type = EventType.NUMERIC;
        this.source = source;
        this.index = 0;
        this.numericValue = value;
        this.command = null;
    }

    ControlEvent(ValueControl source, String command) {

        this.type = EventType.COMMAND;
        this.source = source;
        this.index = 0;
        this.numericValue = 0;
        this.command = command;
    }

    public enum EventType {
        INDEXED,
        NUMERIC,
        COMMAND
    }
}
