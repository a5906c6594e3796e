package reactive;

/**
 * Handle of a subscription: an observer uses it to request n more values or cancel; an owner
 * closes it to stop listening.
 */
public interface Subscription extends Disposable {
  void cancel();

  default void request(long n) {
  }

  @Override
  default void close() {
    cancel();
  }

  /** Closes all the given subscriptions at once. */
  static Subscription combine(Subscription... parts) {
    return () -> {
      for (Subscription part : parts) part.close();
    };
  }

  /** Subscriptions closed together; close empties the group, which can then take new ones. */
  final class Group implements Subscription {
    private final java.util.List<AutoCloseable> items = new java.util.ArrayList<>();

    public void add(AutoCloseable item) {
      items.add(item);
    }

    @Override
    public void cancel() {
      java.util.List<AutoCloseable> closing = new java.util.ArrayList<>(items);
      items.clear();
      for (AutoCloseable item : closing) {
        try {
          item.close();
        } catch (Exception e) {
          throw new IllegalStateException(e);
        }
      }
    }
  }

  /** The subscription of nothing. */
  final class Empty {
    public static final Subscription INSTANCE = () -> { };
    public static final Subscription EMPTY = INSTANCE;

    private Empty() {
    }

    /** Closes the subscription and returns the empty one. */
    public static Subscription release(Subscription subscription) {
      if (subscription != null) subscription.close();
      return INSTANCE;
    }
  }
}
