package reactive;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

/**
 * A stream of values with back-pressure; a thin layer over RxJava's Flowable.
 */
public class Flowable<T> implements Publisher<T>
{
    final io.reactivex.Flowable<T> rx;

    Flowable(io.reactivex.Flowable<T> rx)
    {
        this.rx = rx;
    }

    public Flowable<T> delay(long delay, TimeUnit unit)
    {
        return new Flowable<>(rx.delay(delay, unit));
    }

    @Override
    public void subscribe(Subscriber<? super T> subscriber)
    {
        rx.subscribe(subscriber);
    }
}
