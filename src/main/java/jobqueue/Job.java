package jobqueue;

import java.io.Serializable;
import java.util.UUID;

/**
 * A unit of background work for the JobManager. Jobs are Serializable so persisted ones can be
 * kept in a file.
 */
public abstract class Job implements Serializable {
    /**
     * Runs after which a retry is given up and onFailure is called.
     */
    static final int MAX_RETRIES = 20;

    private final String id = UUID.randomUUID().toString();
    private final long createdTime = System.currentTimeMillis();
    private final JobParams params;

    protected Job(JobParams params) {
        this.params = params;
    }

    public abstract void run() throws InterruptedException;

    /**
     * Tells what to do after run threw the error on its runCount-th run.
     */
    protected abstract JobResult handleError(Throwable error, int runCount, int maxRetries);

    /**
     * Called when handleError cancels the job.
     */
    public abstract void onCancel();

    /**
     * Called when the job fails for good: its last retry failed too.
     */
    protected abstract void onFailure(int runCount, Throwable error);

    public String getId() {
        return id;
    }

    public String getSingleId() {
        return params.tag;
    }

    public int getPriority() {
        return params.priority;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public boolean requiresNetwork() {
        return params.requireNetwork;
    }

    public boolean isPersistent() {
        return params.persist;
    }

    /**
     * Runs the job once. Returns null when it succeeded, the retry when it is to run again, and
     * CANCELLED when it is over.
     */
    JobResult runOnce(int runCount) {
        try {
            run();
            return null;
        } catch (Throwable error) {
            JobResult result = handleError(error, runCount, MAX_RETRIES);
            if (result != JobResult.CANCELLED && runCount < MAX_RETRIES) {
                return result;
            }
            if (result == JobResult.CANCELLED) {
                onCancel();
            } else {
                onFailure(runCount, error);
            }
            return JobResult.CANCELLED;
        }
    }
}
