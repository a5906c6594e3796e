package reactive;

import java.util.ArrayList;
import java.util.List;

/**
 * Handle an observer uses to request n more values or cancel. As an AutoCloseable it ends the
 * subscription on close; an implementation gives cancel or close, each defaults to the other.
 */
public interface Subscription extends AutoCloseable {
  default void cancel() {
    close();
  }

  default void request(long n) {
  }

  @Override
  default void close() {
    cancel();
  }

  class Util {
    /** A subscription with nothing to end. */
    public static final Subscription NONE = new Subscription() {
      @Override
      public void cancel() {
      }
    };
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
