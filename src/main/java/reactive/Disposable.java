package reactive;

/**
 * Something held that its owner closes when done with it: a subscription, a shape.
 */
public interface Disposable extends AutoCloseable {
	@Override
	void close();

	final class Utils {
		public static final Disposable EMPTY = Subscription.Empty.INSTANCE;

		private Utils() {
		}

		/** Closes the disposable and returns the empty one. */
		public static Disposable release(Disposable disposable) {
			if (disposable != null) disposable.close();
			return EMPTY;
		}
	}
}
