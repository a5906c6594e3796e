/*
 * Keeps pending jobs in memory in two indexes: a set ordered by priority, creation time and
 * insertion order, and a map from job id to holder. Every add and removal updates both indexes
 * together. Queries walk the ordered set and pass each job through the same eligibility test
 * against a context: poll removes and returns the first eligible job, countEligible counts them
 * with at most one per group, and nextWakeTime finds the earliest time any job could become
 * runnable.
 */
package R;

import jobs.JobContext;
import jobs.JobHolder;
import jobs.JobStore;

import config.JobConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A simple in-memory store based on TreeSet
 */
public class JobQueue implements JobStore {
    private final TreeSet<JobHolder> jobs;

    private final Map<String, JobHolder> jobsByKey;

    /**
     * Source of insertion order numbers; it starts at 0, so the first job added gets 1.
     */
    private final AtomicLong sequence;

    /**
     * Scratch list used only inside countEligible, which clears it both before and after use, so
     * nothing carries over between calls.
     */
    private final List<String> recentKeys = new ArrayList<>();

    /**
     * Stamped onto every job that poll hands out.
     */
    private final long baseTime;

    public JobQueue(final JobConfig config, final long baseTime) {
        jobs = new TreeSet<>(new JobComparator());
        jobsByKey = new HashMap<>();
        sequence = new AtomicLong(0);
        this.baseTime = baseTime;
    }

    @Override
    public boolean add(final JobHolder holder) {
        // The number is assigned before the job enters the set because the comparator uses the
        // insertion order as its last tie-breaker.
        holder.setInsertionOrder(sequence.incrementAndGet());

        final JobHolder existing = jobsByKey.get(holder.getId());
        if (existing != null) {
            throw new IllegalArgumentException("cannot add a job with the same id twice");
        }

        jobsByKey.put(holder.getId(), holder);
        jobs.add(holder);

        return true;
    }

    @Override
    public boolean addOrReplace(final JobHolder holder) {
        // A holder with no insertion order has never been stored, so it goes through add to
        // receive one. Otherwise it keeps its number, and any stored job with the same id is
        // dropped first so the id appears only once.
        if (holder.getInsertionOrder() == null) {
            return add(holder);
        }

        final JobHolder existing = jobsByKey.get(holder.getId());
        if (existing != null) {
            removeJob(existing);
        }

        jobsByKey.put(holder.getId(), holder);
        jobs.add(holder);

        return true;
    }

    @Override
    public JobHolder poll(final JobContext ctx) {
	    // Jobs are visited in comparator order, so the first eligible one has the highest
	    // priority, and the oldest creation time within that priority. Removing it inside the loop
	    // works because the method returns at once.
	    for (JobHolder holder : jobs) {
		    if (isEligible(holder, ctx, false)) {
			    removeJob(holder);
			    holder.setRunCount(holder.getRunCount() + 1);
                holder.setBaseTime(baseTime);
			    return holder;
		    }
	    }
        return null;
    }

    @Override
    public void clear() {
        jobs.clear();
        jobsByKey.clear();
    }

    @Override
    public int size() {
        return jobs.size();
    }

    @Override
    public void cancel(final JobHolder holder) {
        removeJob(holder);
    }

    @Override
    public JobHolder get(final String id) {
        return jobsByKey.get(id);
    }

    @Override
    public void replace(final JobHolder holder, final JobHolder replace) {
        // Removing first lets holder share replace's id without add throwing on a duplicate.
        removeJob(replace);
        add(holder);
    }

    @Override
    public int countEligible(final JobContext ctx) {
        int result = 0;
        // Example: eligible jobs in groups a, a and no group count as 2. A group is only recorded
        // once one of its jobs is eligible, so an ineligible job does not hide later jobs of the
        // same group.
        recentKeys.clear();

        for (final JobHolder holder : jobs) {
            final String identifier = holder.getGroupId();
            if (identifier != null && recentKeys.contains(identifier)) {
                continue;
            }

            if (isEligible(holder, ctx, false)) {
                result++;
                if (identifier != null) {
                    recentKeys.add(identifier);
                }
            }
        }

        recentKeys.clear();
        return result;
    }

    @Override
    public Long nextWakeTime(final JobContext ctx) {
        Long result = null;

        for (final JobHolder holder : jobs) {
            // Passing true lets a job that can run early get past the delay check here.
            if (!isEligible(holder, ctx, true)) {
                continue;
            }

            final boolean atStart = holder.isReady() && isEligible(holder, ctx, false);
            final long wakeTime;

            // When canRunEarly matches atStart, the earlier of the two times wins. Otherwise a job
            // that can run early waits for its delay, and any other job waits for its ready time.
            // The result is the smallest over all jobs, or null when none qualify.
            if (holder.canRunEarly() == atStart) {
                wakeTime = Math.min(holder.getDelayUntil(), holder.getReadyTime());
            } else if (holder.canRunEarly()) {
                wakeTime = holder.getDelayUntil();
            } else {
                wakeTime = holder.getReadyTime();
            }

            if (result == null || wakeTime < result) {
                result = wakeTime;
            }
        }

        return result;
    }

    @Override
    public void removeJob(final JobHolder holder) {
        // Both indexes must lose the job. The set lookup goes through the comparator, which
        // matches holders by job id.
        jobsByKey.remove(holder.getId());
        jobs.remove(holder);
    }

    @Override
    public Set<JobHolder> getEligible(final JobContext ctx) {
        final Set<JobHolder> result = new HashSet<>();
        for (final JobHolder holder : jobs) {
            if (isEligible(holder, ctx, false)) {
                result.add(holder);
            }
        }
        return result;
    }

    private static boolean isEligible(final JobHolder job, final JobContext ctx, boolean ignoreExpired) {
        // All three conditions must hold for the job to be rejected here.
        if (ctx.getNow() < job.getDelayUntil() && (!ignoreExpired || !job.canRunEarly())
                && ctx.getLevel() < job.getRequiredLevel()) {
            return false;
        }

        if (ctx.getTimeLimit() != null && job.getReadyTime() > ctx.getTimeLimit()) {
            return false;
        }

        if (job.getGroupId() != null && ctx.getExcludedGroups().contains(job.getGroupId())) {
            return false;
        }

        if (ctx.getExcludedIds().contains(job.getId())) {
            return false;
        }

        if (ctx.getTagMatcher() != null) {
            // With a matcher set, a job passes only if it has tags, the context has tags, and the
            // matcher accepts them. Without a matcher, tags are ignored.
            return job.getTags() != null && !ctx.getTags().isEmpty()
                    && ctx.getTagMatcher().matches(ctx.getTags(), job.getTags());
        }

        return true;
    }

    /**
     * Equal job ids give 0, so the TreeSet holds one entry per id. Example: for priorities 5 and
     * 3, the inner compare gives 1, negated to -1, so 5 sorts first. For created times 100 and
     * 200, the inner compare gives 1, negated to -1, so 100 sorts first. Insertion order breaks
     * any remaining tie the same way.
     */
    private static class JobComparator implements Comparator<JobHolder> {
        @Override
        public int compare(final JobHolder one, final JobHolder other) {
            // same ident means considered equal
            if (one.getJob().getId().equals(other.getJob().getId())) {
                return 0;
            }
            final int priority = -compare(one.getPriority(), other.getPriority());
            if (priority != 0) {
                return priority;
            }
            final int createdTime = -compare(one.getCreatedTime(), other.getCreatedTime());
            if (createdTime != 0) {
                return createdTime;
            }
            return -compare(one.getInsertionOrder(), other.getInsertionOrder());
        }

        // Descending order: the larger value sorts first.
        private static int compare(final long x, final long y) {
            if (x > y) {
                return -1;
            } else if (y > x) {
                return 1;
            } else {
                return 0;
            }
        }

        private static int compare(final int x, final int y) {
            if (x > y) {
                return 1;
            } else if (y > x) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
