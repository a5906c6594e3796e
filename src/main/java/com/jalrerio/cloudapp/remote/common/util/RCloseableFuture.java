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

    /** Runs the consumer with the value on success, unless closed by then. */
    @Override
    public RCloseableFuture<T> then(Consumer<? super T> consumer)
    {
        super.then(value -> {
            if (!closed) consumer.accept(value);
        });
        return this;
    }

    @Override
    public void close()
    {
        closed = true;
    }
}
