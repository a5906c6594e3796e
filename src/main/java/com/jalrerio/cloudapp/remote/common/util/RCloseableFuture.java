package com.jalrerio.cloudapp.remote.common.util;

import functional.Consumer;
import reactive.Completion;
import reactive.Result;
import reactive.Subscription;

/**
 * Follows a running task's result; its holder closes it to hear no more of the task.
 */
public class RCloseableFuture<T> extends Completion<T> implements Subscription
{
    /** The failure of a task whose follower was closed before it ended. */
    public static class ClosedException extends Exception
    {
    }

    private boolean closed;

    public RCloseableFuture(Result<T> task)
    {
        task.then(this::onSuccess).doOnError(this::onError);
    }

    /** Runs the callback with this settled outcome when the task ends, unless closed by then. */
    public RCloseableFuture<T> onComplete(Consumer<? super Completion<T>> callback)
    {
        whenSettled(() -> {
            if (!closed) callback.accept(this);
        });
        return this;
    }

    @Override
    public RCloseableFuture<T> then(Consumer<? super T> consumer)
    {
        super.then(consumer);
        return this;
    }

    @Override
    public RCloseableFuture<T> doOnError(Consumer<Throwable> consumer)
    {
        super.doOnError(consumer);
        return this;
    }

    /** Hears no more of the task: one still running ends here with a ClosedException. */
    @Override
    public void close()
    {
        closed = true;
        onError(new ClosedException());
    }
}
