package config;

import android.content.Context;

import job.JobScheduler;

/**
 * What a JobManager is built with: the app's context and the OS scheduler that wakes it.
 */
public class JobConfig {
    private final Context context;
    private final JobScheduler scheduler;

    private JobConfig(Context context, JobScheduler scheduler) {
        this.context = context;
        this.scheduler = scheduler;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Null when none was added.
     */
    public JobScheduler getScheduler() {
        return scheduler;
    }

    public static class Builder {
        private final Context context;
        private JobScheduler scheduler;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder addJob(JobScheduler scheduler) {
            this.scheduler = scheduler;
            return this;
        }

        public JobConfig build() {
            return new JobConfig(context, scheduler);
        }
    }
}
