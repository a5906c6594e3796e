package reactive;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;

import functional.Function;

/**
 * Work that ends with one value or an error; a thin layer over RxJava's Single.
 */
public class Single<T>
{
    final io.reactivex.Single<T> rx;

    Single(io.reactivex.Single<T> rx)
    {
        this.rx = rx;
    }

    public static <T> Single<T> fromCallable(Callable<? extends T> callable)
    {
        return new Single<>(io.reactivex.Single.fromCallable(callable));
    }

    public Single<T> subscribeOn(Scheduler scheduler)
    {
        return new Single<>(rx.subscribeOn(scheduler));
    }

    public Completion flatMapCompletable(Function<? super T, ? extends CompletableSource> mapper)
    {
        return new Completion(rx.flatMapCompletable(v -> Completion.toRx(mapper.apply(v))));
    }

    /**
     * Runs the work on the calling thread and returns its value. Its error is thrown as it is,
     * checked ones included, so callers can tell an IOException from an ApiException.
     */
    @SuppressWarnings("unchecked")
    public T await()
    {
        Object[] value = new Object[1];
        Throwable error = rx.doOnSuccess(v -> value[0] = v).ignoreElement().blockingGet();
        if (error != null) throw Single.<RuntimeException>sneaky(error);
        return (T) value[0];
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E sneaky(Throwable e) throws E
    {
        throw (E) e;
    }
}
