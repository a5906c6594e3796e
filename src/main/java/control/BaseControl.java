/*
 * Holds the state common to every control and publishes changes to it. A setter that sees a real
 * change, such as setActive, calls notifyChange, which emits the control itself on a private
 * subject to observers added through addListener. Each instance owns its own AlarmHardware tree,
 * and matches and containsNode test hardware changes and nodes against that tree.
 */
package control;

import common.Named;
import hardware.AlarmHardware;
import app.model.Section;
import reactive.Observables;
import reactive.Subject;

/**
 * Base for all controls: a type code, name, index, active flag and slot. Changes reach
 * subscribers through notifyChange().
 */
public class BaseControl implements Named {

    /**
     * Shared instance with type code 0, so its setters change state seen by every user of DEFAULT.
     */
    public static final BaseControl DEFAULT = new BaseControl(0);

    protected final AlarmHardware tree;

    private final Subject<BaseControl> changes;

    private int slot;
    private Section section;

    private int type;
    private String name;
    private int index;
    private boolean active;

    protected BaseControl(int type) {

        // A fresh tree per instance, so matches and containsNode answer for this control alone.
        this.tree = new AlarmHardware();
        this.changes = Subject.create();
        this.type = type;
        // The name starts empty rather than null and the index at -1; slot stays 0 and section
        // null until set.
        this.name = "";
        this.index = -1;
    }

    public static BaseControl create() {

        // Plain control with type code 100; subclasses pass their own code through the protected
        // constructor.
        return new BaseControl(100);
    }

    public int getSlot() {

        return slot;
    }

    public void setSlot(int slot) {

        this.slot = slot;
    }

    public void onUpdate() {
        // Override in subclass.
    }

    @Override
    public String getName() {

        return name;
    }

    /**
     * Unlike setActive, setName, setSlot, setSection and setIndex emit nothing; callers that need
     * subscribers updated must call notifyChange themselves.
     */
    public void setName(String name) {

        this.name = name;
    }

    public int getType() {

        return type;
    }

    public boolean isActive() {

        return active;
    }

    public void setActive(boolean active) {

        // Emits only on a real change, so setting the same value twice sends one event at most.
        if (this.active != active) {
            this.active = active;
            notifyChange();
        }
    }

    public Section getSection() {

        return section;
    }

    public void setSection(Section section) {

        this.section = section;
    }

    /** True when an answer stamped with the change may update this control. */
    public boolean matches(AlarmHardware.Change change) {

        return tree.matches(change);
    }

    public boolean containsNode(AlarmHardware.Node node) {

        return tree.contains(node);
    }

    /**
     * Emits this control rather than a delta, so observers read the current values through its
     * getters.
     */
    public void notifyChange() {
        changes.emit(this);
    }

    public int getIndex() {

        return index;
    }

    public void setIndex(int index) {

        this.index = index;
    }

    public void addListener(Observables.Observer<BaseControl> observer) {

        changes.subscribe(observer);
    }

    @Override
    public String toString() {

        return "Control { name: " + name + ", type: " + type + " }";
    }
}
