/*
 * Forwards only failed tasks to a failure listener on the given executor; successful or canceled
 * tasks are dropped, and FailureRunnable rechecks the listener under the lock.
 */
package tasks.internal;

import java.util.concurrent.Executor;

final class FailureDispatcher<TResult> implements TaskHandler<TResult> {
  final Object lock = new Object();
  private final Executor executor;

  OnFailureListener listener;

  public FailureDispatcher(
      Executor executor, OnFailureListener listener) {
    this.executor = executor;
    this.listener = listener;
  }

  @Override
  public final void handle(Task<TResult> task) {
    if (task.isSuccessful() || task.isCanceled()) {
      return;
    }

    synchronized(lock) {
      if (listener == null) return;
    }

    executor.execute(new FailureRunnable(this, task));
  }
}
