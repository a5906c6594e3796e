package reactive;

/**
 * Receives the values a signal emits.
 */
public interface Signal<T> {
	void onSignal(T value);
}
