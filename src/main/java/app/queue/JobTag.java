package app.queue;

import java.util.Set;

/**
 * Tells whether a job's tags meet the tags asked for (a cancel or a query by tag).
 */
public interface JobTag {
    boolean matches(Set<String> tags, Set<String> jobTags);
}
