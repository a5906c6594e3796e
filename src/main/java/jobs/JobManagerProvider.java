/*
 * Builds a JobManager whose config registers one job definition bound to MyJobService, passing the
 * given Application to both the config builder and the definition.
 */
package jobs;

import jobqueue.JobManager;

import android.app.Application;

import com.jalrerio.cloudapp.android.jobs.MyJobService;

import config.JobConfig;

import job.JobDefinition;

public class JobManagerProvider
{
	public static JobManager createJobManager(
		Application application)
	{
		JobConfig.Builder builder = new JobConfig.Builder(application);
		
		builder.addJob(JobDefinition.create(
			application, MyJobService.class));
		
		return new JobManager(builder.build());
	}
}
