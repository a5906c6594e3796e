package threading;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import scheduler.SchedulerHooks;

/**
 * Schedulers for the app's threads: Android's main looper, and a pool for blocking I/O.
 */
public final class Threads
{
    private static Scheduler main;

    public static synchronized Scheduler mainScheduler()
    {
        if (main == null)
        {
            Handler handler = new Handler(Looper.getMainLooper());
            main = SchedulerHooks.initScheduler(() -> Schedulers.from(handler::post));
        }
        return SchedulerHooks.decorateScheduler(main);
    }

    public static Scheduler io()
    {
        return Schedulers.io();
    }
}
