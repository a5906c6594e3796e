/*
 * Adds a second subject that emits ControlEvent objects for index, numeric and command input. Each
 * setter emits its event first. When the control was built with syncIndex, the setter then writes
 * the same value into ScaledControl, so change observers fire too. Without syncIndex, the stored
 * index and value are left unchanged.
 */
package control;

import hardware.AlarmHardware;
import app.core.Logger;
import reactive.Observables;
import reactive.Subject;

public class ValueControl extends ScaledControl {

    private final Subject<ControlEvent> events;
    private final boolean syncIndex;

    protected ValueControl(int type) {

        this(type, true);
    }

    protected ValueControl(int type, boolean syncIndex) {

        super(type);
        this.events = Subject.create();
        this.syncIndex = syncIndex;
    }

    public void setIndexValue(int index) {

        // An index with no option sends no event and only logs; getOption also needs options to be
        // set.
        if (getOption(index) == null) {
            Logger.trace("No enum value defined for index: " + index);
            return;
        }

        events.emit(new ControlEvent(this, index));
        if (syncIndex) {
            setSelectedIndex(index);
        }
    }


    public void setNumericValue(double value) {

        events.emit(new ControlEvent(this, value));
        if (syncIndex) {
            setRawValue(value);
        }
    }

    public AlarmHardware.Task getEntries() {

        // Starts an edit on this control's own tree.
        return tree.beginEdit();
    }

    public void addEventListener(Observables.Observer<ControlEvent> observer) {

        events.subscribe(observer);
    }

    public void postCommand(String command) {

        events.emit(new ControlEvent(this, command));
    }
}
