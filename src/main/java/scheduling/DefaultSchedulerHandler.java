package scheduling;

import io.reactivex.functions.Consumer;

import app.core.Logger;

/**
 * Logs errors that arrive after their subscriber is gone, instead of crashing the app.
 */
public class DefaultSchedulerHandler implements Consumer<Throwable>
{
    @Override
    public void accept(Throwable e)
    {
        Logger.error("Undeliverable error", e);
    }
}
