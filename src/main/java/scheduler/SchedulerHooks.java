package scheduler;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;

import io.reactivex.exceptions.Exceptions;

import functional.Function;

/**
 * Hooks for creating and decorating the main scheduler.
 */
public final class SchedulerHooks {

    /**
     * Each hook is read once into a local, so a concurrent reset cannot null it between the check
     * and the call.
     */
    private static volatile Function<Callable<Scheduler>, Scheduler> initHook;
    private static volatile Function<Scheduler, Scheduler> schedulerHook;

    /**
     * Checked exceptions thrown by the hook are rethrown through Exceptions.propagate.
     */
    static <T, R> R applyHook(Function<T, R> handler, T value) {
        try {
            return handler.apply(value);
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
    }

    /**
     * Calls the associated hook function.
     * @param defaultScheduler the callable passed to {@link #initScheduler(Callable)}.
     * @return the hook's return value
     */
    static Scheduler applyInitHook(Function<Callable<Scheduler>, Scheduler> handler, Callable<Scheduler> defaultScheduler) {
        // The hook receives the callable itself and decides whether to call it. A null result is
        // rejected.
        Scheduler scheduler = applyHook(handler, defaultScheduler);
        if (scheduler == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return scheduler;
    }

    /**
     * Calls the default scheduler callable.
     * @param defaultScheduler the callable passed to {@link #initScheduler(Callable)}.
     * @return the callable's return value
     */
    static Scheduler callDefaultScheduler(Callable<Scheduler> defaultScheduler) {
        try {
            Scheduler scheduler = defaultScheduler.call();
            if (scheduler == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return scheduler;
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
    }

    /**
     * Creates the main scheduler, through the init hook if one is set.
     *
     * @param defaultScheduler the callable that supplies the default scheduler
     * @return the created scheduler, never null
     */
    public static Scheduler initScheduler(Callable<Scheduler> defaultScheduler) {
        if (defaultScheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        Function<Callable<Scheduler>, Scheduler> f = initHook;
        if (f == null) {
            // With no init hook the default callable is called directly. Its null result is also
            // rejected.
            return callDefaultScheduler(defaultScheduler);
        }
        return applyInitHook(f, defaultScheduler);
    }

    /**
     * Passes the scheduler through the decorating hook, if one is set.
     *
     * @param scheduler the scheduler to decorate
     * @return the decorated scheduler, or the given one if no hook is set
     */
    public static Scheduler decorateScheduler(Scheduler scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        // Without a hook the same instance is returned undecorated.
        Function<Scheduler, Scheduler> f = schedulerHook;
        if (f == null) {
            return scheduler;
        }
        return applyHook(f, scheduler);
    }
}
