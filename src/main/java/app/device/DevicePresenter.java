package app.device;

import java.util.concurrent.TimeUnit;

import com.jalrerio.cloudapp.remote.common.net.RemoteClient;

import app.core.CloudApp;
import disposables.Disposable;
import disposables.DisposableBag;
import model.Device;
import reactive.Completion;
import reactive.CompletionObserver;
import reactive.Observer;
import reactive.Single;
import threading.Threads;

/**
 * Base of a device's presenter: the app, the device's connection, and the subscriptions that
 * close() stops.
 */
public class DevicePresenter
{
    protected final CloudApp host;
    protected final Device device;
    protected final RemoteClient connection;
    protected final DisposableBag subscriptions = new DisposableBag();

    protected DevicePresenter(CloudApp host, Device device)
    {
        this.host = host;
        this.device = device;
        this.connection = host.client;
    }

    /** Completes on the io threads, so the device calls chained after it leave the main thread. */
    protected Completion<Void> prepare()
    {
        return Completion.fromAction(() -> { }).subscribeOn(Threads.io());
    }

    /** One tick after the given milliseconds. */
    protected Single<Long> timer(int millis)
    {
        return Single.timer(millis, TimeUnit.MILLISECONDS);
    }

    /** Settles the reply with the value or the error. */
    protected <T> Observer<T> resultObserver(Completion<T> reply)
    {
        return subscriptions.observer(reply::onSuccess, reply::onError);
    }

    /** Settles the reply when the work completes or fails. */
    protected CompletionObserver completionObserver(Completion<Void> reply)
    {
        return new CompletionObserver()
        {
            @Override
            public void onSubscribe(Disposable d)
            {
                subscriptions.add(d);
            }

            @Override
            public void onError(Throwable e)
            {
                reply.onError(e);
            }

            @Override
            public void onComplete()
            {
                reply.onSuccess(null);
            }
        };
    }

    /** Stops the presenter's subscriptions. */
    public void close()
    {
        subscriptions.dispose();
    }
}
