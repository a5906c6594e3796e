package hardware;

/**
 * Orders local edits and device polls for one tracked item (a control, the alarms, a status
 * group). A poll takes its stamp (a Change) before it asks the device; its answer applies only
 * when no edit is open and no edit ended after the poll began, so a poll never undoes a newer
 * local change. An edit is a Task: open from its start until it is closed (its reply applied) or
 * cancelled (its request failed).
 */
public class AlarmHardware
{
    private static long sequence;

    private long lastEdit;
    private int open;

    private static synchronized long nextStamp()
    {
        return ++sequence;
    }

    /** What a tracked item can do now. */
    public enum Capability { UPDATE }

    /** The moment a poll began. */
    public static class Change
    {
        final long stamp = nextStamp();
    }

    /** A Change under the name the verso side uses. */
    public static class Event extends Change
    {
    }

    /** An item a tracker can hold. */
    public interface Node
    {
    }

    /** The tracker's state: open edits and the stamp of the newest edit. */
    public static class Info
    {
        public final int openEdits;
        public final long lastEdit;

        Info(int openEdits, long lastEdit)
        {
            this.openEdits = openEdits;
            this.lastEdit = lastEdit;
        }
    }

    /**
     * One local edit; the tracker matches it, so its own reply applies. Close it when its request
     * succeeded (after applying any reply), cancel it when the request failed.
     */
    public class Task extends Change implements Node
    {
        private boolean done;

        Task()
        {
            open++;
            lastEdit = stamp;
        }

        private boolean end()
        {
            if (done) return false;
            done = true;
            open--;
            return true;
        }

        /** The edit's reply was applied: polls that began before now are stale. */
        public void close()
        {
            if (end()) lastEdit = nextStamp();
        }

        /** The edit failed; polls apply again. */
        public void cancel()
        {
            end();
        }

        boolean isOpenIn(AlarmHardware tracker)
        {
            return tracker == AlarmHardware.this && !done;
        }
    }

    public static Event newEvent()
    {
        return new Event();
    }

    /** Starts an edit. */
    public Task beginEdit()
    {
        return new Task();
    }

    /** True when an answer stamped with the change may be applied to this item. */
    public boolean matches(Change change)
    {
        if (change instanceof Task && ((Task) change).isOpenIn(this)) return true;
        return open == 0 && change.stamp > lastEdit;
    }

    public boolean supports(Capability capability)
    {
        return open == 0;
    }

    /** A local change not sent yet: answers of polls already running are stale. */
    public void reset()
    {
        lastEdit = nextStamp();
    }

    public boolean contains(Node node)
    {
        return node instanceof Task && ((Task) node).isOpenIn(this);
    }

    public Info getInfo()
    {
        return new Info(open, lastEdit);
    }
}
