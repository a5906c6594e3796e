package reactive;

import java.util.ArrayList;
import java.util.List;

/**
 * Handle of a subscription: an observer uses it to request n more values or cancel; an owner
 * closes it to stop listening.
 */
public interface Subscription extends Disposable {
  default void cancel() {
    close();
  }

  default void request(long n) {
  }

  /** Closes all the given subscriptions at once. */
  static Subscription combine(Subscription... parts) {
    return () -> {
      for (Subscription part : parts) part.close();
    };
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

  class Util {
    /** A subscription with nothing to end. */
    public static final Subscription NONE = Empty.INSTANCE;
  }

  /** Subscriptions closed together; close empties the group, which can then take new ones. */
  class Group implements Subscription {
    private final List<AutoCloseable> items = new ArrayList<>();

    public void add(AutoCloseable item) {
      items.add(item);
    }

    @Override
    public void close() {
      List<AutoCloseable> closing = new ArrayList<>(items);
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
}
