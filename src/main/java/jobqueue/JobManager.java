package jobqueue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import R.JobQueue;
import app.core.Logger;
import app.jobs.AddJob;
import app.jobs.ConstraintChange;
import app.jobs.RunJob;
import app.jobs.RunJobResult;
import app.jobs.Scheduler;
import app.messaging.Message;
import app.worker.BackgroundExecutor;
import config.JobConfig;
import job.JobScheduler;
import job.SchedulerConstraint;
import jobs.JobHolder;
import jobs.JobContext;

/**
 * Runs posted jobs in the background, one at a time: the highest priority first, then the oldest.
 * A job that requires the network waits until there is one. Persistent jobs are kept in a file
 * until they are done, and a new JobManager loads them again; the OS scheduler is asked to wake the
 * app for them and for jobs waiting on the network.
 *
 * Everything but the runs themselves happens on the manager's own thread, in the order of the
 * messages sent to it.
 */
public class JobManager implements JobScheduler.Callback {
    private static final String FILE_NAME = "jobs";

    /**
     * Scheduler message codes, carried in its priority.
     */
    private static final int SCHEDULER_STOP = 0;
    private static final int SCHEDULER_START = 1;

    private final Context context;
    private final JobScheduler scheduler;
    private final JobQueue queue;
    private final BackgroundExecutor worker =
            new BackgroundExecutor("JobConsumer", Process.THREAD_PRIORITY_BACKGROUND, 10_000);
    private final Handler handler;
    /**
     * The persistent jobs not yet done, as kept in the file.
     */
    private final Map<String, Job> persisted = new LinkedHashMap<>();
    /**
     * The OS jobs that woke the manager; they are finished when no job runs.
     */
    private final List<SchedulerConstraint> wakeups = new ArrayList<>();
    private JobHolder running;

    public JobManager(JobConfig config) {
        context = config.getContext();
        scheduler = config.getScheduler();
        queue = new JobQueue(config, System.currentTimeMillis());
        HandlerThread thread = new HandlerThread("JobManager");
        thread.start();
        handler = new Handler(thread.getLooper(), message -> {
            handle((Message) message.obj);
            return true;
        });
        if (scheduler != null) {
            scheduler.setup(context, this);
        }
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                ConstraintChange change = new ConstraintChange();
                change.setEnabled(networkLevel() > 0);
                send(change);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        for (Job job : load()) {
            post(job);
        }
    }

    public void post(Job job) {
        AddJob message = new AddJob();
        message.setJob(job);
        send(message);
    }

    public JobScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public boolean shouldStart(SchedulerConstraint constraint) {
        Scheduler message = new Scheduler();
        message.setSchedule(SCHEDULER_START, constraint);
        send(message);
        return true;
    }

    /**
     * The OS stopped its job: it is asked to start it again later.
     */
    @Override
    public boolean shouldStop(SchedulerConstraint constraint) {
        Scheduler message = new Scheduler();
        message.setSchedule(SCHEDULER_STOP, constraint);
        send(message);
        return true;
    }

    private void send(Message message) {
        handler.sendMessage(handler.obtainMessage(0, message));
    }

    private void handle(Message message) {
        switch (message.getType()) {
            case ADD_JOB:
                add(new JobHolder(((AddJob) message).getJob()));
                break;
            case RUN_JOB_RESULT:
                finished((RunJobResult) message);
                break;
            case SCHEDULER:
                Scheduler wakeup = (Scheduler) message;
                if (wakeup.getAction() == SCHEDULER_START) {
                    wakeups.add(wakeup.getScheduleInfo());
                } else {
                    wakeups.remove(wakeup.getScheduleInfo());
                }
                break;
            default:
                // CONSTRAINT_CHANGE: the network may be up now.
                break;
        }
        dispatch();
    }

    private void add(JobHolder holder) {
        Job job = holder.getJob();
        queue.add(holder);
        if (job.isPersistent() && persisted.put(job.getId(), job) == null) {
            save();
        }
        if (scheduler != null && holder.getRunCount() == 0 && (job.isPersistent() || job.requiresNetwork())) {
            SchedulerConstraint constraint = new SchedulerConstraint(job.getId());
            constraint.setNetworkStatus(holder.getRequiredLevel());
            scheduler.request(constraint);
        }
    }

    /**
     * Starts the next job the network lets run, unless one runs. When none is left to run, the OS
     * jobs that woke the manager are finished.
     */
    private void dispatch() {
        if (running != null) {
            return;
        }
        running = queue.poll(new JobContext(System.currentTimeMillis(), networkLevel()));
        if (running != null) {
            RunJob message = new RunJob();
            message.setJob(running);
            worker.submit(() -> run(message), this::handle);
            return;
        }
        for (SchedulerConstraint constraint : wakeups) {
            scheduler.onJobFinished(constraint, queue.size() == 0 && persisted.isEmpty());
        }
        wakeups.clear();
    }

    /**
     * On the worker's thread.
     */
    private static RunJobResult run(RunJob message) {
        JobHolder holder = message.getJob();
        RunJobResult result = new RunJobResult();
        result.setJob(holder);
        result.setResult(holder.getJob().runOnce(holder.getRunCount()));
        return result;
    }

    /**
     * A job to retry goes back in the queue after its delay; any other is done.
     */
    private void finished(RunJobResult message) {
        running = null;
        JobHolder holder = message.getJob();
        JobResult result = (JobResult) message.getResult();
        if (result != null && result != JobResult.CANCELLED) {
            handler.postDelayed(() -> {
                add(holder);
                dispatch();
            }, result.getDelayMs());
        } else if (persisted.remove(holder.getId()) != null) {
            save();
        }
    }

    private int networkLevel() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? 1 : 0;
    }

    private File file() {
        return new File(context.getFilesDir(), FILE_NAME);
    }

    private void save() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file()))) {
            out.writeObject(new ArrayList<>(persisted.values()));
        } catch (IOException e) {
            Logger.error("Persistent jobs not saved", e);
        }
    }

    @SuppressWarnings("unchecked")
    private List<Job> load() {
        if (!file().exists()) {
            return new ArrayList<>();
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file()))) {
            return (List<Job>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            Logger.error("Persistent jobs not loaded", e);
            return new ArrayList<>();
        }
    }
}
