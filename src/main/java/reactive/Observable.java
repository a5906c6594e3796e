package reactive;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;

import functional.Function;
import functional.Predicate;

/**
 * Source that sends values to each observer passed to subscribe; a thin layer over RxJava's
 * Observable.
 */
public class Observable<T> implements app.reactive.ObservableSource<T> {
  final io.reactivex.Observable<T> rx;

  public Observable(io.reactivex.Observable<T> rx) {
    this.rx = rx;
  }

  public static <T> Observable<T> fromCallable(Callable<? extends T> callable) {
    return new Observable<>(io.reactivex.Observable.fromCallable(callable));
  }

  /** Subscribes again each time the stream the handler makes from the completions emits. */
  public Observable<T> repeatWhen(Function<Observable<Object>, Observable<?>> handler) {
    return new Observable<>(rx.repeatWhen(done -> handler.apply(new Observable<>(done)).rx));
  }

  /** Ends after the first value the predicate accepts, which is still passed on. */
  public Observable<T> takeUntil(Predicate<? super T> stop) {
    return new Observable<>(rx.takeUntil((T v) -> stop.test(v)));
  }

  public Observable<T> delay(long delay, TimeUnit unit) {
    return new Observable<>(rx.delay(delay, unit));
  }

  public <R> Observable<R> compose(Transformer<? super Observable<T>, ? extends Observable<R>> transformer) {
    return transformer.apply(this);
  }

  public Observable<T> subscribeOn(Scheduler scheduler) {
    return new Observable<>(rx.subscribeOn(scheduler));
  }

  public Observable<T> observeOn(Scheduler scheduler) {
    return new Observable<>(rx.observeOn(scheduler));
  }

  public Completion ignoreElements() {
    return new Completion(rx.ignoreElements());
  }

  public void subscribe(Observer<? super T> observer) {
    rx.subscribe(new io.reactivex.Observer<T>() {
      @Override
      public void onSubscribe(io.reactivex.disposables.Disposable d) {
        observer.onSubscribe(new Subscription() {
          @Override
          public void close() {
            d.dispose();
          }

          @Override
          public void request(long n) {
          }
        });
      }

      @Override
      public void onNext(T value) {
        observer.onNext(value);
      }

      @Override
      public void onError(Throwable e) {
        observer.onError(e);
      }

      @Override
      public void onComplete() {
        observer.onComplete();
      }
    });
  }

  /** Passes each value to the listener until the returned subscription is closed. */
  public Subscription addListener(Observables.Observer<? super T> listener) {
    io.reactivex.disposables.Disposable d = rx.subscribe(listener::onChanged);
    return d::dispose;
  }

  /** The one value of a stream that gives exactly one, or its error. */
  public Single<T> singleOrError() {
    return new Single<>(rx.singleOrError());
  }

  /** The observer gets no completion call; it hears only of values and errors. */
  @Override
  public void subscribe(app.reactive.Observer<? super T> observer) {
    rx.subscribe(observer::onNext, observer::onError, () -> { }, d -> observer.onSubscribe(d::dispose));
  }
}
