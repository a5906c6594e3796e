/*
 * Base class for jobs that choose, on each error, whether to retry or cancel. handleError unwraps
 * a wrapping RuntimeException, asks shouldRetry, and returns either a retry result using
 * getRetryDelay or CANCELLED, logging each outcome with the job's single id. Subclasses change the
 * policy by overriding shouldRetry or getRetryDelay.
 */
package jobs;

import jobqueue.Job;
import jobqueue.JobParams;
import jobqueue.JobResult;

import com.jalrerio.cloudapp.common.net.ApiException;

import java.io.IOException;

import app.core.Logger;

public abstract class RetryableJob
extends Job
{	
	protected RetryableJob(JobParams params)
	{
		super(params);
	}

	@Override
	protected JobResult handleError(
		Throwable error, 
		int runCount, 
		int maxRetries)
	{
		String prologue = "Job [singleId=" + getSingleId() + "]"; 
		
		// Only one level is unwrapped, so a RuntimeException wrapping an IOException is judged as
		// the IOException and retried; a RuntimeException with no cause is judged as itself and
		// cancelled.
		if ((error instanceof RuntimeException)
		&&  (error.getCause() != null))
		{
			error = error.getCause();
		}

		if (shouldRetry(error))
		{
			Logger.trace(prologue + ": error: " + error + " (retrying)");
			return JobResult.retry(runCount, getRetryDelay());
		}
		else
		{
			Logger.error(prologue + ": error: " + error + "; job cancelled");
			return JobResult.CANCELLED;
		}
	}

	@Override
	public void onCancel()
	{}

	@Override
	protected void onFailure(
		int runCount, Throwable error)
	{}

	protected int getRetryDelay()
	{
		return 1_000;
	}

	protected boolean shouldRetry(Throwable error)
	{
		if (error instanceof IOException)
			return true;

		if (error instanceof ApiException)
		{
			int statusCode = ((ApiException)error).getStatusCode();

			// For example, 503 or 408 retries, while 404 or 401 cancels the job.
			return ((statusCode == 408) || (statusCode >= 500)); // 408 = Request Timeout
		}

		return false;
	}
}
