/*
 * Forwards a finished task of any outcome to its completion listener on the given executor, via
 * CompleteRunnable, which rechecks the listener under the same lock.
 */
package tasks.internal;

import java.util.concurrent.Executor;

final class CompleteDispatcher<TResult> implements TaskHandler<TResult> {
  final Object lock = new Object();
  private final Executor executor;

  OnCompleteListener<TResult> listener;

  public CompleteDispatcher(
      Executor executor, OnCompleteListener<TResult> listener) {
    this.executor = executor;
    this.listener = listener;
  }

  @Override
  public final void handle(Task<TResult> task) {
    synchronized(lock) {
      if (listener == null) return;
    }

    executor.execute(new CompleteRunnable(this, task));
  }
}
