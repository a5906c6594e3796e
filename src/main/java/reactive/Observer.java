/*
 * Callbacks for a stream: a cancel handle, then each value, then an error or completion.
 */
package reactive;

public interface Observer<T> {
  void onSubscribe(Subscription subscription);

  void onNext(T next);

  void onError(Throwable error);

  void onComplete();
}
