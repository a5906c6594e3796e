/*
 * Forwards only successful tasks to a success listener on the given executor; SuccessRunnable then
 * rechecks the listener under the same lock before delivering the result.
 */
package tasks.internal;

import java.util.concurrent.Executor;

final class SuccessDispatcher<TResult> implements TaskHandler<TResult> {
  final Object lock = new Object();
  private final Executor executor;

  OnSuccessListener<? super TResult> listener;

  public SuccessDispatcher(
      Executor executor, OnSuccessListener<? super TResult> listener) {
    this.executor = executor;
    this.listener = listener;
  }

  @Override
  public final void handle(Task<TResult> task) {
    if (task.isSuccessful()) {
      synchronized(lock) {
        if (listener == null) return;
      }

      executor.execute(new SuccessRunnable(this, task));
    }
  }
}
