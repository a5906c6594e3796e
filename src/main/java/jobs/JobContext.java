package jobs;

import java.util.Collections;
import java.util.Set;

import app.queue.JobTag;

/**
 * What a job store checks its jobs against: the time and the network level now. No group, id or
 * tag is excluded.
 */
public class JobContext {
    private final long now;
    private final int level;

    public JobContext(long now, int level) {
        this.now = now;
        this.level = level;
    }

    public long getNow() {
        return now;
    }

    /**
     * 0 without a network, 1 with one.
     */
    public int getLevel() {
        return level;
    }

    /**
     * Null: no limit on the ready time.
     */
    public Long getTimeLimit() {
        return null;
    }

    public Set<String> getExcludedGroups() {
        return Collections.emptySet();
    }

    public Set<String> getExcludedIds() {
        return Collections.emptySet();
    }

    public JobTag getTagMatcher() {
        return null;
    }

    public Set<String> getTags() {
        return Collections.emptySet();
    }
}
