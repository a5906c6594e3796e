/*
 * Passes the task's exception to the failure listener while holding the dispatcher's lock, doing
 * nothing if the listener has been cleared.
 */
package tasks.internal;

final class FailureRunnable implements Runnable {
  private final FailureDispatcher dispatcher;
  private final Task task;

  FailureRunnable(FailureDispatcher dispatcher, Task task) {
    this.dispatcher = dispatcher;
    this.task = task;
  }

  @Override
  public final void run() {
    synchronized(dispatcher.lock) {
      if (dispatcher.listener != null) {
        dispatcher.listener.onFailure(task.getException());
      }
    }
  }
}
