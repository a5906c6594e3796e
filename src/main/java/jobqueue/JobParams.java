package jobqueue;

import java.io.Serializable;

/**
 * How a job is queued: its priority (higher runs first), its tag, whether it waits for the network
 * and whether it is kept across restarts of the app.
 */
public class JobParams implements Serializable {
    final int priority;
    String tag;
    boolean requireNetwork;
    boolean persist;

    public JobParams(int priority) {
        this.priority = priority;
    }
}
