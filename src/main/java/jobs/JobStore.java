package jobs;

import java.util.Set;

/**
 * Where the job manager keeps the jobs waiting to run.
 */
public interface JobStore {
    boolean add(Job2 job);

    boolean addOrReplace(Job2 job);

    /**
     * Takes out the first job the context lets run, or null.
     */
    Job2 poll(JobContext ctx);

    void clear();

    int size();

    void cancel(Job2 job);

    Job2 get(String id);

    void replace(Job2 job, Job2 replace);

    int countEligible(JobContext ctx);

    Long nextWakeTime(JobContext ctx);

    void removeJob(Job2 job);

    Set<Job2> getEligible(JobContext ctx);
}
