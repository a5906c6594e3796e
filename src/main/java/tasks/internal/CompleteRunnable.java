/*
 * Runs on the dispatcher's executor and calls onComplete while holding the dispatcher's lock,
 * skipping the call if the listener was cleared.
 */
package tasks.internal;

final class CompleteRunnable implements Runnable {
  private final CompleteDispatcher dispatcher;
  private final Task task;

  CompleteRunnable(CompleteDispatcher dispatcher, Task task) {
    this.dispatcher = dispatcher;
    this.task = task;
  }

  @Override
  public final void run() {
    synchronized(dispatcher.lock) {
      if (dispatcher.listener != null) {
        dispatcher.listener.onComplete(task);
      }
    }
  }
}
