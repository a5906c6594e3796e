package reactive;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Scheduler;

import functional.Function;
import functional.ThrowingRunnable;

/**
 * Work that ends with completion or an error; a thin layer over RxJava's Completable. Nothing runs
 * until subscribe. One made by create() is settled by its holder with onSuccess or onError, and
 * hands its value on as a Result.
 */
public class Completion<T> extends Result<T> implements CompletableSource
{
    final Completable rx;

    Completion(Completable rx)
    {
        this.rx = rx;
    }

    public Completion()
    {
        io.reactivex.subjects.CompletableSubject done = io.reactivex.subjects.CompletableSubject.create();
        this.rx = done;
        then(v -> done.onComplete());
        doOnError(done::onError);
    }

    public static <T> Completion<T> create()
    {
        return new Completion<>();
    }

    public void onSuccess(T value)
    {
        settle(value, null);
    }

    public void onError(Throwable error)
    {
        settle(null, error);
    }

    /** Settles with the value (the promise side's name of onSuccess). */
    public void complete(T value)
    {
        onSuccess(value);
    }

    /** Settles with the error (the promise side's name of onError). */
    public void fail(Throwable error)
    {
        onError(error);
    }

    static Completable toRx(CompletableSource source)
    {
        if (source instanceof Completion) return ((Completion) source).rx;
        return Completable.unsafeCreate(o -> source.subscribe(new CompletionObserver()
        {
            @Override
            public void onSubscribe(disposables.Disposable d)
            {
                o.onSubscribe(io.reactivex.disposables.Disposables.fromAction(d::dispose));
            }

            @Override
            public void onError(Throwable e)
            {
                o.onError(e);
            }

            @Override
            public void onComplete()
            {
                o.onComplete();
            }
        }));
    }

    public static Completion<Void> fromAction(ThrowingRunnable action)
    {
        return new Completion<>(Completable.fromAction(action::run));
    }

    public static Completion<Void> defer(Callable<? extends CompletableSource> supplier)
    {
        return new Completion<>(Completable.defer(() -> toRx(supplier.call())));
    }

    public static Completion<Void> complete()
    {
        return new Completion<>(Completable.complete());
    }

    /** Runs the sources one after another. */
    public static Completion<Void> concat(CompletableSource... sources)
    {
        java.util.List<Completable> list = new java.util.ArrayList<>();
        for (CompletableSource source : sources) list.add(toRx(source));
        return new Completion<>(Completable.concat(list));
    }

    /** Runs the sources at once; completes when all have. */
    public static Completion<Void> merge(Iterable<? extends CompletableSource> sources)
    {
        java.util.List<Completable> list = new java.util.ArrayList<>();
        for (CompletableSource source : sources) list.add(toRx(source));
        return new Completion<>(Completable.merge(list));
    }

    public static Completion<Void> error(Throwable error)
    {
        return new Completion<>(Completable.error(error));
    }

    public Completion<Void> andThen(CompletableSource next)
    {
        return new Completion<>(rx.andThen(toRx(next)));
    }

    public <T> Single<T> andThen(Single<T> next)
    {
        return new Single<>(rx.andThen(next.rx));
    }

    /** Runs the consumer with the error when the work fails; the error goes on. Result's doOnError is the settled holder's hook. */
    public Completion<Void> doOnFailure(functional.Consumer<Throwable> consumer)
    {
        return new Completion<>(rx.doOnError(consumer::accept));
    }

    public Completion<Void> doOnComplete(ThrowingRunnable action)
    {
        return new Completion<>(rx.doOnComplete(action::run));
    }

    /** Completes in place of failing: the error ends here. */
    public Completion<Void> onErrorComplete()
    {
        return new Completion<>(rx.onErrorComplete());
    }

    /** The value once this completes. */
    public <V> Single<V> toSingleDefault(V value)
    {
        return new Single<>(rx.toSingleDefault(value));
    }

    /** Subscribes again each time the publisher the handler makes from the completions emits. */
    public Completion<Void> repeatWhen(Function<Flowable<Object>, ? extends org.reactivestreams.Publisher<?>> handler)
    {
        return new Completion<>(rx.repeatWhen(done -> handler.apply(new Flowable<>(done))));
    }

    /** Runs the work, ignoring its end; the returned handle stops it. */
    public disposables.Disposable subscribe()
    {
        return rx.subscribe()::dispose;
    }

    public Completion<Void> timeout(long timeout, TimeUnit unit)
    {
        return new Completion<>(rx.timeout(timeout, unit));
    }

    public Completion<Void> subscribeOn(Scheduler scheduler)
    {
        return new Completion<>(rx.subscribeOn(scheduler));
    }

    public Completion<Void> observeOn(Scheduler scheduler)
    {
        return new Completion<>(rx.observeOn(scheduler));
    }

    /**
     * Runs the work and waits for it; returns its error, or null when it completed.
     */
    public Throwable getError()
    {
        return rx.blockingGet();
    }

    @Override
    public void subscribe(CompletionObserver observer)
    {
        rx.subscribe(new CompletableObserver()
        {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d)
            {
                observer.onSubscribe(d::dispose);
            }

            @Override
            public void onComplete()
            {
                observer.onComplete();
            }

            @Override
            public void onError(Throwable e)
            {
                observer.onError(e);
            }
        });
    }
}
