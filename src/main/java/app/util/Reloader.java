package app.util;

/** Reloads through its callback; ReloadTask runs a reload with attempt 0. */
public class Reloader {

  /** Told of each reload; does nothing unless overridden. */
  public interface Callback {
    default void onReload(int attempt) {}
  }

  private final Callback callback;

  public Reloader() {
    this(new CallbackStub());
  }

  public Reloader(Callback callback) {
    this.callback = callback;
  }

  /** A runnable that reloads with attempt 0. */
  public Runnable reloadTask() {
    return new ReloadTask(this);
  }

  void reload(int attempt) {
    callback.onReload(attempt);
  }
}
