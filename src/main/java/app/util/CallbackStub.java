package app.util;

/**
 * Empty implementation of {@link Reloader.Callback}.
 */
final class CallbackStub implements Reloader.Callback {
}
