package job;

import android.app.job.JobParameters;
import android.app.job.JobService;

import jobqueue.JobManager;

/**
 * The OS job service: hands the OS's start and stop of a job to the job manager's JobDefinition.
 */
public abstract class JobSchedulerService extends JobService {
    protected abstract JobManager getJobManager();

    private JobDefinition definition() {
        return (JobDefinition) getJobManager().getScheduler();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        return definition().onStartJob(this, params);
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return definition().onStopJob(params);
    }
}
