/*
 * A base for button-style controls: subclasses override the empty action hooks to send requests.
 * The stored kind, not the type 3 passed up, decides the answers of the kind checks. notifyCurrent
 * emits an index on a separate stream that observeChanges exposes to listeners. The current field
 * is plain state set from outside.
 */
package app.control;

import reactive.Observables;
import reactive.Subject;

public class StepController extends ControlBase {
    private final Subject<Integer> indexChanges;
    private int current;
    private final int kind;

    protected StepController(int kind) {
        // The base always receives 3. The kind passed in is stored separately and read by the
        // kind checks (sendsUpAndDown and the others).
        super(3);
        this.indexChanges = Subject.create();
        this.current = 0;
        this.kind = kind;
    }

    public void onPrimary() {
    }

    public void onSelect(int index) {
    }

    public void onUp() {
    }

    public void onDown() {
    }

    public void onSecondary() {
        // By default the secondary action repeats the primary one, so a subclass that overrides
        // only onPrimary gets the same behaviour for both.
        onPrimary();
    }

    public int getCurrent() {
        return this.current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public final boolean showsIndicator() {
        return this.kind == 6;
    }

    public final boolean sendsUpAndDown() {
        return this.kind == 2;
    }

    public final boolean opensOptionGrid() {
        return this.kind == 5;
    }

    public final boolean sendsPrimary() {
        int kind = this.kind;
        // Kinds 1, 3, 4 and 6 count as sending a primary action; kinds 0, 2 and 5 do not.
        return kind == 1 || kind == 3 || kind == 4 || kind == 6;
    }

    protected void notifyCurrent(int index) {
        this.indexChanges.emit(index);
    }

    public Observables<Integer> observeChanges() {
        return this.indexChanges;
    }

    public StepController() {
        // Kind 0 matches none of the kind checks.
        this(0);
    }
}
