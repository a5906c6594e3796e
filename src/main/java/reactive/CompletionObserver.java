package reactive;

import disposables.Disposable;

/**
 * Receives the subscription handle, then either completion or an error, of a Completion.
 */
public interface CompletionObserver
{
    void onSubscribe(Disposable d);

    void onError(Throwable e);

    void onComplete();
}
