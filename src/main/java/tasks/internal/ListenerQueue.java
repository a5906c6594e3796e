package tasks.internal;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * A FIFO queue of TaskHandlers.
 */
final class ListenerQueue<TResult> {

  private Queue<TaskHandler<TResult>> queue;

  /**
   * Set while one call drains; a call made meanwhile returns at once, and its handlers are run by
   * the loop already running.
   */
  private boolean draining;

  private final Object lock = new Object();

  /** Invokes the handlers in FIFO order; does nothing while another drain is running. */
  public final void drain(Task<TResult> task) {
    synchronized(lock) {
      // The queue is created on the first enqueue, so there is nothing to run before that.
      if (queue == null || draining) {
        return;
      }
      draining = true;
    }
    while (true) {
      TaskHandler<TResult> callback;
      synchronized(lock) {
        callback = queue.poll();
        if (callback == null) {
          draining = false;
          return;
        }
      }
      // Runs outside the lock, so a handler may enqueue more; the same loop runs those too.
      callback.handle(task);
    }
  }

  public final void enqueue(TaskHandler<TResult> callback) {
    synchronized(lock) {
      if (queue == null) {
        queue = new ArrayDeque<>();
      }
      queue.add(callback);
    }
  }
}
