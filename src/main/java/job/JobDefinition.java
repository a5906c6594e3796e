/*
 * Turns each SchedulerConstraint into an OS job whose extras carry the uuid and the network
 * status, so that onStartJob can rebuild the constraint when the OS starts the service. The
 * started map, guarded by its own lock, pairs each running OS job with its JobParameters.
 * Whichever of onStopJob and finish removes an entry first is the one that answers the OS. The
 * service of the latest start is kept for jobFinished.
 */
package job;

import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A scheduler on the OS's JobScheduler: a request becomes an OS job that starts the given service
 * (a JobSchedulerService), which hands the start and stop back here.
 */
public class JobDefinition extends JobScheduler {
    private static final String KEY_UUID = "uuid";
    private static final String KEY_NETWORK = "networkStatus";

    private final Class<? extends Service> serviceClass;
    /**
     * The OS jobs now started, by uuid; each constraint's data is its JobParameters.
     */
    private final Map<String, SchedulerConstraint> started = new HashMap<>();
    private JobService service;

    private JobDefinition(Class<? extends Service> serviceClass) {
        this.serviceClass = serviceClass;
    }

    public static JobDefinition create(Application application, Class<? extends Service> serviceClass) {
        return new JobDefinition(serviceClass);
    }

    private android.app.job.JobScheduler jobScheduler() {
        return (android.app.job.JobScheduler) getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    @Override
    public void request(SchedulerConstraint constraint) {
        PersistableBundle extras = new PersistableBundle();
        extras.putString(KEY_UUID, constraint.getUuid());
        extras.putInt(KEY_NETWORK, constraint.getNetworkStatus());
        // The job id is the uuid's hash, so a second request with the same uuid uses the same id
        // and replaces the pending job. A network status above 0 requires any network; 0 or less
        // requires none.
        JobInfo.Builder builder = new JobInfo.Builder(constraint.getUuid().hashCode(),
                new ComponentName(getContext(), serviceClass))
                .setExtras(extras)
                .setMinimumLatency(constraint.getDelayInMs())
                .setRequiredNetworkType(constraint.getNetworkStatus() > 0
                        ? JobInfo.NETWORK_TYPE_ANY : JobInfo.NETWORK_TYPE_NONE);
        // A null deadline leaves the job without one.
        if (constraint.getOverrideDeadlineInMs() != null) {
            builder.setOverrideDeadline(constraint.getOverrideDeadlineInMs());
        }
        jobScheduler().schedule(builder.build());
    }

    boolean onStartJob(JobService service, JobParameters params) {
        this.service = service;
        SchedulerConstraint constraint = new SchedulerConstraint(params.getExtras().getString(KEY_UUID));
        constraint.setNetworkStatus(params.getExtras().getInt(KEY_NETWORK));
        // The JobParameters ride along as the constraint's data, so finish can hand them back to
        // jobFinished.
        constraint.setData(params);
        synchronized (started) {
            started.put(constraint.getUuid(), constraint);
        }
        return mayStart(constraint);
    }

    boolean onStopJob(JobParameters params) {
        SchedulerConstraint constraint;
        synchronized (started) {
            // When finish has already removed the entry, the OS is told false and the job is not
            // rescheduled.
            constraint = started.remove(params.getExtras().getString(KEY_UUID));
        }
        return constraint != null && mayStop(constraint);
    }

    @Override
    public void onJobFinished(SchedulerConstraint constraint, boolean success) {
        // A failed job asks the OS to reschedule it; a successful one does not.
        finish(constraint, !success);
    }

    @Override
    public void onJobCancelled(SchedulerConstraint constraint) {
        finish(constraint, false);
    }

    private void finish(SchedulerConstraint constraint, boolean reschedule) {
        synchronized (started) {
            // A constraint that is not in the map, because it was never started or was already
            // stopped or finished, is ignored. So jobFinished runs at most once per start.
            if (started.remove(constraint.getUuid()) == null) {
                return;
            }
        }
        service.jobFinished((JobParameters) constraint.getData(), reschedule);
    }

    @Override
    public void cancelAll() {
        jobScheduler().cancelAll();
    }
}
