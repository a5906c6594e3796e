package reactive;

/**
 * Handle an observer uses to request n more values or cancel.
 */
public interface Subscription {
  void cancel();

  void request(long n);
}
