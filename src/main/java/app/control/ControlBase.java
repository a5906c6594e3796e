/*
 * Adds a request stream on top of ValueControl. Every send method wraps its argument in a Command,
 * emits it to the observers registered through subscribe, and returns that command's completion.
 * The indexed, numeric and text sends also write the same value into local state (selection, value
 * or custom text), so the display changes without waiting for an answer. sendNumericValue lets the
 * caller skip that local write.
 */
package app.control;

import hardware.AlarmHardware;
import reactive.Observables;
import reactive.Result;
import reactive.Subject;

public abstract class ControlBase extends ValueControl {
    private final Subject<Command> requests;

    protected ControlBase(int kind) {
        super(kind);
        this.requests = Subject.create();
    }

    private Result<Void> enqueueRequest(Command command) {
        requests.emit(command);
        return command.completion;
    }

    public void subscribe(Observables.Observer<Command> observer) {
        requests.subscribe(observer);
    }

    protected final Result<Void> sendCommand(String command) {
        return enqueueRequest(Command.forCommand(this, command));
    }

    protected final Result<Void> sendIndexed(int index) {
        // The request is emitted first and the selection applied afterwards, so subscribers
        // receive the command before observers of the control hear about the new selection.
        Result<Void> enqueued = enqueueRequest(Command.forIndexed(this, index));
        // setSelection ignores an index it does not accept, so the request is still sent even when
        // the local selection stays as it was.
        setSelection(index);
        return enqueued;
    }

    protected final Result<Void> sendNumeric(double value) {
        // Always writes the value locally right away.
        return sendNumericValue(value, true);
    }

    protected final Result<Void> sendNumericValue(double value, boolean optimistic) {
        Result<Void> enqueued = enqueueRequest(Command.forNumeric(this, value));
        if (optimistic) {
            setValue(value);
        }
        return enqueued;
    }

    protected final Result<Void> sendText(String text) {
        Result<Void> enqueued = enqueueRequest(Command.forText(this, text));
        setCustomText(text);
        return enqueued;
    }

    /** Starts an edit: polls leave this control alone until the edit closes or is cancelled. */
    public AlarmHardware.Task beginEdit() {
        return hardware.beginEdit();
    }

    public AlarmHardware.Info getHardwareInfo() {
        return hardware.getInfo();
    }
}
