package jobs;

import java.util.Collections;
import java.util.Set;

import jobqueue.Job;

/**
 * A job as a job store holds it: the job with its place in the queue and its run count.
 */
public class JobHolder {
    private final Job job;
    private Long insertionOrder;
    private int runCount;
    private long baseTime;

    public JobHolder(Job job) {
        this.job = job;
    }

    public Job getJob() {
        return job;
    }

    public String getId() {
        return job.getId();
    }

    public String getGroupId() {
        return null;
    }

    public Long getInsertionOrder() {
        return insertionOrder;
    }

    public void setInsertionOrder(Long insertionOrder) {
        this.insertionOrder = insertionOrder;
    }

    public int getRunCount() {
        return runCount;
    }

    public void setRunCount(int runCount) {
        this.runCount = runCount;
    }

    public void setBaseTime(long baseTime) {
        this.baseTime = baseTime;
    }

    public boolean isReady() {
        return true;
    }

    public boolean canRunEarly() {
        return false;
    }

    /**
     * A job has no deadline after which it runs without its network.
     */
    public long getDelayUntil() {
        return Long.MAX_VALUE;
    }

    public long getReadyTime() {
        return job.getCreatedTime();
    }

    public int getRequiredLevel() {
        return job.requiresNetwork() ? 1 : 0;
    }

    public Set<String> getTags() {
        return job.getSingleId() == null ? null : Collections.singleton(job.getSingleId());
    }

    public int getPriority() {
        return job.getPriority();
    }

    public long getCreatedTime() {
        return job.getCreatedTime();
    }
}
