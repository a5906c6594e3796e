package jobs;

import java.util.Set;

/**
 * Where the job manager keeps the jobs waiting to run.
 */
public interface JobStore {
    boolean add(JobHolder job);

    boolean addOrReplace(JobHolder job);

    /**
     * Takes out the first job the context lets run, or null.
     */
    JobHolder poll(JobContext ctx);

    void clear();

    int size();

    void cancel(JobHolder job);

    JobHolder get(String id);

    void replace(JobHolder job, JobHolder replace);

    int countEligible(JobContext ctx);

    Long nextWakeTime(JobContext ctx);

    void removeJob(JobHolder job);

    Set<JobHolder> getEligible(JobContext ctx);
}
