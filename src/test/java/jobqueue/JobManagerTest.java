/*
 * Exercises JobManager end to end under Robolectric. Step jobs append their names to the shared
 * runs and cancelled lists, so each test can compare what ran, and in what order, with what it
 * expects. The jobs run on other threads, so tests post jobs and then poll with waitForRuns or
 * waitForWake. Network state is switched through the connectivity shadow. The Service subclass
 * lets the OS job path reach a manager the test built.
 */
package jobqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.jalrerio.cloudapp.common.net.ApiException;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowJobService;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import config.JobConfig;
import job.JobDefinition;
import job.JobSchedulerService;
import jobs.RetryableJob;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JobManagerTest {
    /**
     * Static so every Step and the threads that run them write to the same lists, and synchronized
     * because jobs add to them off the test thread while the test reads them; setUp empties them
     * before each test.
     */
    static final List<String> runs = Collections.synchronizedList(new ArrayList<>());
    static final List<String> cancelled = Collections.synchronizedList(new ArrayList<>());
    /**
     * Never reset: once runsHigherPriorityFirst counts it down, any later run named "hold" passes
     * straight through.
     */
    static final CountDownLatch hold = new CountDownLatch(1);

    /** Records its runs; "hold" waits for the latch; the error is thrown on the first run only. */
    static class Step extends RetryableJob {
        final String name;
        final Exception error;

        /**
         * params carries the priority and options such as requireNetwork and persist; a null error
         * means every run succeeds.
         */
        Step(String name, JobBuilder params, Exception error) {
            super(params);
            this.name = name;
            this.error = error;
        }

        @Override
        public void run() throws InterruptedException {
            runs.add(name);
            if (name.equals("hold")) hold.await();
            // The count is taken after the add above, so it is 1 exactly on the first run: the job
            // fails once and succeeds on a retry. The checked exception rides as the cause because
            // run may only throw InterruptedException.
            if (error != null && Collections.frequency(runs, name) == 1) throw new RuntimeException(error);
        }

        @Override
        public void onCancel() {
            // retriesAfterTheDelayOrCancels expects only the 404 job to land here; the other
            // failures are retried instead.
            cancelled.add(name);
        }
    }

    public static class Service extends JobSchedulerService {
        /**
         * Static because Robolectric creates the service itself; the test sets this before
         * starting it, so getJobManager returns the manager holding the posted job.
         */
        static JobManager manager;

        @Override
        protected JobManager getJobManager() {
            return manager;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        runs.clear();
        cancelled.clear();
    }

    private JobManager manager() {
        // A fresh manager on each call, all over the same application and Service, which is what
        // lets persistedJobRunsInANewManager find a job the first manager saved.
        return new JobManager(new JobConfig.Builder(app).addJob(JobDefinition.create(app, Service.class)).build());
    }

    private void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null clears the active network, so the phone looks offline.
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The OS job the manager asked for, once it has; the manager has then also looked at the network. */
    private JobInfo waitForWake() throws InterruptedException {
        android.app.job.JobScheduler os = app.getSystemService(android.app.job.JobScheduler.class);
        // Polls up to 500 times 10 ms, about five seconds, then waits 100 ms more; if no job is
        // pending by then, get(0) throws and the test fails.
        for (int i = 0; i < 500 && os.getAllPendingJobs().isEmpty(); i++) Thread.sleep(10);
        Thread.sleep(100);
        return os.getAllPendingJobs().get(0);
    }

    private static void waitForRuns(int count) throws InterruptedException {
        // Same five-second cap; the extra 50 ms lets any run beyond count show up before the
        // assertion, so too many runs fail as well.
        for (int i = 0; i < 500 && runs.size() < count; i++) Thread.sleep(10);
        Thread.sleep(50);
    }

    @Test
    public void runsHigherPriorityFirst() throws Exception {
        JobManager manager = manager();
        // Priority 1 is the lowest here, so "hold" comes first only if it is taken before the
        // others are posted; it then blocks while high, mid and low queue up and come out largest
        // number first.
        manager.post(new Step("hold", new JobBuilder(1), null));
        manager.post(new Step("low", new JobBuilder(10), null));
        manager.post(new Step("high", new JobBuilder(40), null));
        manager.post(new Step("mid", new JobBuilder(20), null));
        waitForRuns(1);
        hold.countDown();
        waitForRuns(4);
        assertEquals(Arrays.asList("hold", "high", "mid", "low"), runs);
    }

    @Test
    public void retriesAfterTheDelayOrCancels() throws Exception {
        JobManager manager = manager();
        manager.post(new Step("io", new JobBuilder(10), new IOException()));
        // The first ApiException argument is an HTTP status: 408 and 503 are expected to retry
        // like the IOException, and 404 to cancel.
        manager.post(new Step("timeout", new JobBuilder(10), new ApiException(408, "", "/x")));
        manager.post(new Step("busy", new JobBuilder(10), new ApiException(503, "", "/x")));
        manager.post(new Step("notFound", new JobBuilder(10), new ApiException(404, "", "/x")));
        waitForRuns(4);
        assertEquals(Arrays.asList("io", "timeout", "busy", "notFound"), runs);
        assertEquals(Arrays.asList("notFound"), cancelled);
        // Advances Robolectric's system clock by one second, which the test expects to pass the
        // retry delay. The three retried jobs run again and pass, because Step throws on the first
        // run only, giving seven runs.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        waitForRuns(7);
        assertEquals(Arrays.asList("io", "timeout", "busy", "notFound", "io", "timeout", "busy"), runs);
    }

    @Test
    public void networkJobWaitsForTheNetwork() throws Exception {
        network(false);
        manager().post(new Step("net", new JobBuilder(10).requireNetwork(), null));
        // The manager is expected to have scheduled an OS job that waits for any network, while
        // the job itself has not yet run.
        assertEquals(JobInfo.NETWORK_TYPE_ANY, waitForWake().getNetworkType());
        assertTrue(runs.isEmpty());
        network(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast to its receivers, which is what should let
        // the manager start the job.
        shadowOf(Looper.getMainLooper()).idle();
        waitForRuns(1);
        assertEquals(Arrays.asList("net"), runs);
    }

    @Test
    public void osJobWakesTheManager() throws Exception {
        network(false);
        Service.manager = manager();
        Service.manager.post(new Step("woken", new JobBuilder(10).requireNetwork().persist(), null));
        JobInfo wake = waitForWake();
        network(true);
        Service service = Robolectric.setupService(Service.class);
        // true tells the system the work goes on after onStartJob returns; the job id and extras
        // come from the JobInfo the manager scheduled.
        assertTrue(service.onStartJob(new JobParameters(null, null, wake.getId(), wake.getExtras(),
                null, null, 0, false, false, false, null, null, null)));
        waitForRuns(1);
        assertEquals(Arrays.asList("woken"), runs);
        ShadowJobService shadow = Shadow.extract(service);
        // Waits up to one second for the service to report the OS job finished once the work is
        // done.
        for (int i = 0; i < 100 && !shadow.getIsJobFinished(); i++) Thread.sleep(10);
        assertTrue(shadow.getIsJobFinished());
    }

    @Test
    public void persistedJobRunsInANewManager() throws Exception {
        network(false);
        manager().post(new Step("kept", new JobBuilder(10).requireNetwork().persist(), null));
        waitForWake();
        network(true);
        // The result is unused: building a second manager over the same configuration is expected
        // to load the persisted job and run it now that the network is up.
        manager();
        waitForRuns(1);
        assertEquals(Arrays.asList("kept"), runs);
    }
}
