package reactive;

import java.util.ArrayList;
import java.util.List;

import functional.Consumer;
import functional.Function;

/**
 * A value or an error that arrives once, later or already. Callbacks added after it settled run at
 * once; those added before run when it settles, in the order they were added.
 */
public class Result<T>
{
    private boolean settled;
    private T value;
    private Throwable error;
    private List<Runnable> waiting = new ArrayList<>();

    /** A result settled with the value. */
    public static <T> Result<T> of(T value)
    {
        Result<T> result = new Result<>();
        result.settle(value, null);
        return result;
    }

    /** A result failed with the error. */
    public static <T> Result<T> failure(Throwable error)
    {
        Result<T> result = new Result<>();
        result.settle(null, error);
        return result;
    }

    /** Settles with the value, or the error when it is not null; later calls are ignored. */
    protected void settle(T value, Throwable error)
    {
        if (settled) {
            return;
        }
        this.value = value;
        this.error = error;
        settled = true;
        List<Runnable> callbacks = waiting;
        waiting = null;
        for (Runnable callback : callbacks) {
            callback.run();
        }
    }

    protected void whenSettled(Runnable callback)
    {
        if (settled) {
            callback.run();
        } else {
            waiting.add(callback);
        }
    }

    /** Runs the consumer with the value on success. */
    public Result<T> then(Consumer<? super T> consumer)
    {
        whenSettled(() -> {
            if (error == null) consumer.accept(value);
        });
        return this;
    }

    /** Runs the consumer with the error on failure. */
    public Result<T> doOnError(Consumer<Throwable> consumer)
    {
        whenSettled(() -> {
            if (error != null) consumer.accept(error);
        });
        return this;
    }

    /** Runs the listener once settled, on success and on failure alike. */
    public Result<T> whenDone(Event.Listener listener)
    {
        whenSettled(() -> listener.onEvent(new Event(value, error)));
        return this;
    }

    /** A result that settles as the one the mapper makes of the value, or with the same error. */
    public <R> Result<R> flatMap(Function<? super T, ? extends Result<R>> mapper)
    {
        Result<R> chained = new Result<>();
        whenSettled(() -> {
            if (error != null) {
                chained.settle(null, error);
                return;
            }
            Result<R> next = mapper.apply(value);
            next.whenSettled(() -> chained.settle(next.value, next.error));
        });
        return chained;
    }

    /** A result of the same value, or of the mapper's value in place of an error. */
    public Result<T> onErrorReturn(Function<Throwable, ? extends T> mapper)
    {
        Result<T> recovered = new Result<>();
        whenSettled(() -> recovered.settle(error == null ? value : mapper.apply(error), null));
        return recovered;
    }

    /** A result of the mapped value, or of the same error. */
    public <R> Result<R> map(Function<? super T, ? extends R> mapper)
    {
        Result<R> mapped = new Result<>();
        whenSettled(() -> {
            if (error != null) {
                mapped.settle(null, error);
                return;
            }
            R next;
            try {
                next = mapper.apply(value);
            }
            catch (RuntimeException e) {
                mapped.settle(null, e);
                return;
            }
            mapped.settle(next, null);
        });
        return mapped;
    }
}
