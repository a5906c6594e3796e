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
