package reactive;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;

import functional.Consumer;
import functional.Function;

/**
 * Work that ends with one value or an error; a thin layer over RxJava's Single.
 */
public class Single<T> implements SingleSource<T>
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

    public static <T> Single<T> just(T value)
    {
        return new Single<>(io.reactivex.Single.just(value));
    }

    /** One value, 0, after the delay. */
    public static Single<Long> timer(long delay, TimeUnit unit)
    {
        return new Single<>(io.reactivex.Single.timer(delay, unit));
    }

    public Single<T> doOnSuccess(Consumer<? super T> consumer)
    {
        return new Single<>(rx.doOnSuccess(consumer::accept));
    }

    public Single<T> doOnError(Consumer<? super Throwable> consumer)
    {
        return new Single<>(rx.doOnError(consumer::accept));
    }

    public <R> Single<R> map(Function<? super T, ? extends R> mapper)
    {
        return new Single<>(rx.map(mapper::apply));
    }

    public <R> Single<R> flatMap(Function<? super T, ? extends SingleSource<R>> mapper)
    {
        return new Single<>(rx.flatMap(v -> ((Single<R>) mapper.apply(v)).rx));
    }

    /** Completes when the value arrives; the value is dropped. */
    public Completion<Void> ignoreElement()
    {
        return new Completion<>(rx.ignoreElement());
    }

    /** The observer gets the value (onNext, then onComplete) or the error. */
    @Override
    public void subscribe(Observer<? super T> observer)
    {
        rx.toObservable().subscribe(new Observable.Bridge<>(observer));
    }

    public Single<T> subscribeOn(Scheduler scheduler)
    {
        return new Single<>(rx.subscribeOn(scheduler));
    }

    public Single<T> observeOn(Scheduler scheduler)
    {
        return new Single<>(rx.observeOn(scheduler));
    }

    public Completion<Void> flatMapCompletable(Function<? super T, ? extends CompletableSource> mapper)
    {
        return new Completion<>(rx.flatMapCompletable(v -> Completion.toRx(mapper.apply(v))));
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
