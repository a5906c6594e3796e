package reactive;

/**
 * Source that sends values to each observer passed to subscribe.
 */
public interface Observable<T> {
  void subscribe(Observer<? super T> observer);
}
