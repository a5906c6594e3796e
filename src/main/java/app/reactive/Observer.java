/*
 * Receives a subscription handle first, then values or an error.
 */
package app.reactive;

import disposables.Disposable;

public interface Observer<T>
{ void onSubscribe(Disposable sub);
  void onNext(T value);
  void onError(Throwable error); }
