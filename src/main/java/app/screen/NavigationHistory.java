package app.screen;

import home.model.Floor;

import java.util.Vector;

/**
 * History of viewed floors, newest at the end.
 */
public class NavigationHistory {

    /** Backing vector of viewed floors, newest at the end. */
    private final Vector<Floor> history = new Vector<>(4);

    public NavigationHistory(Floor floor) {
        history.addElement(floor);
    }

    /**
     * Appends {@code floor} to the history. If the floor is already in the
     * history, the entries after it are dropped instead.
     */
    public void push(Floor floor) {
        int idx = history.indexOf(floor);
        if (idx == -1) {
            history.add(floor);
        } else {
            // Truncates after the existing entry, e.g. [A, B, C] followed by push(A) leaves [A].
            history.setSize(idx + 1);
        }
    }

    /**
     * Drops the newest entry and returns the one before it, or null if
     * only one entry is left.
     */
    public Floor pop() {
        int k = history.size();
        if (k > 1) {
            Floor next = history.elementAt(k - 2);
            // E.g. [A, B, C] returns B and leaves [A, B], so the returned floor is the new newest.
            history.setSize(k - 1);
            return next;
        }
        // The first floor is never removed.
        return null;
    }

    /** Whether there is an earlier floor to go back to. */
    public boolean canGoBack() {
        return history.size() > 1;
    }
}
