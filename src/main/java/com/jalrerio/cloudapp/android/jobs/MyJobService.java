package com.jalrerio.cloudapp.android.jobs;

import jobqueue.JobManager;

import job.JobSchedulerService;

import com.jalrerio.cloudapp.android.AndroidApp;

/**
 * Job service backed by the application's shared {@link JobManager} instance.
 */

public class MyJobService extends JobSchedulerService
{
    /**
     * Returns the single jobManager held by the AndroidApp instance.
     */
    @Override
    protected JobManager getJobManager() {
        return ((AndroidApp)getApplication()).jobManager;
    }
}
