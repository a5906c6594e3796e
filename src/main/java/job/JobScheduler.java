package job;

import android.content.Context;

/**
 * Subclasses receive a context and callback only through setup(); until then mayStart() and
 * mayStop() throw.
 */
public abstract class JobScheduler {

    private Context context;

    private Callback callback;

    protected JobScheduler() {
    }

    /**
     * Null until setup() has run.
     */
    Context getContext() {
        return context;
    }

    /**
     * Initializes this job scheduler.
     */
    public void setup(Context context, Callback callback) {
        // Holding the application context rather than the caller's context keeps a short-lived
        // Activity from being retained. A null context throws here.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    /**
     * Invoked by the scheduler to check if it can start processing our job.
     *
     * @param constraint the scheduler constraint
     * @return {@code true} if the job can start processing, {@code false} otherwise
     */
    public final boolean mayStart(SchedulerConstraint constraint) {
        // Fails fast if setup() has not supplied a callback, rather than returning a default
        // answer.
        if (callback == null) throw new IllegalStateException("JobManager callback is not configured");
        return callback.shouldStart(constraint);
    }

    /**
     * Invoked by the scheduler to check if it should abort processing our job.
     *
     * @param constraint the scheduler constraint
     * @return {@code true} if the job should abort processing, {@code false} otherwise.
     */
    public final boolean mayStop(SchedulerConstraint constraint) {
        // Same guard as mayStart(): a missing callback is an error, not a "keep running" answer.
        if (callback == null) throw new IllegalStateException("JobManager callback is not configured");
        return callback.shouldStop(constraint);
    }

    /**
     * Asks the scheduler to wake the job manager once the constraint is met.
     *
     * @param constraint the scheduler constraint
     */
    public abstract void request(SchedulerConstraint constraint);

    /**
     * Notifies the scheduler that the processing of a job has finished.
     *
     * @param constraint the scheduler constraint
     * @param success whether the processing of the job was successful
     */
    public abstract void onJobFinished(SchedulerConstraint constraint, boolean success);

    /**
     * Notifies the scheduler that the processing of a job has been aborted.
     *
     * @param constraint the scheduler constraint
     */
    public abstract void onJobCancelled(SchedulerConstraint constraint);

    /**
     * Cancels all scheduled jobs.
     */
    public abstract void cancelAll();

    public interface Callback {

        /**
         * Invoked to check if the current job can start processing.
         *
         * @param constraint the scheduler constraint
         * @return {@code true} if the job can start processing, {@code false} otherwise
         */
        boolean shouldStart(SchedulerConstraint constraint);

        /**
         * Invoked to check if the current job should abort processing.
         *
         * @param constraint the scheduler constraint
         * @return {@code true} if the job should abort processing, {@code false} otherwise
         */
        boolean shouldStop(SchedulerConstraint constraint);
    }

}
