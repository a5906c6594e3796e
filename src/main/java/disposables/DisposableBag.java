package disposables;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposables;

/**
 * Holds subscriptions so an owner can stop them all at once (RxJava's CompositeDisposable).
 */
public class DisposableBag
{
    private final CompositeDisposable bag = new CompositeDisposable();

    public void add(Disposable d)
    {
        bag.add(Disposables.fromAction(d::dispose));
    }

    /**
     * An observer that passes the value and the error to the two consumers; its subscription is
     * held here, so disposing the bag drops them.
     */
    public <T> reactive.Observer<T> observer(functional.Consumer<? super T> onValue, functional.Consumer<Throwable> onError)
    {
        return new reactive.Observer<T>()
        {
            @Override
            public void onSubscribe(reactive.Subscription subscription)
            {
                add(subscription::close);
            }

            @Override
            public void onNext(T next)
            {
                onValue.accept(next);
            }

            @Override
            public void onError(Throwable error)
            {
                onError.accept(error);
            }

            @Override
            public void onComplete()
            {
            }
        };
    }

    /** Disposes the held subscriptions; the bag stays usable. */
    public void clear()
    {
        bag.clear();
    }

    /** Disposes the held subscriptions and any added later. */
    public void dispose()
    {
        bag.dispose();
    }
}
