package schedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Process-wide settings of the reactive layer.
 */
public final class SchedulerPlugins
{
    /**
     * Sets the handler of errors that no subscriber can receive any more, e.g. a failure of work
     * whose subscription was already disposed.
     */
    public static void setSchedulerHandler(Consumer<? super Throwable> handler)
    {
        RxJavaPlugins.setErrorHandler(handler);
    }
}
