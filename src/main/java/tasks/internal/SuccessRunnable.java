/*
 * Delivers the task's result to the success listener while holding the dispatcher's lock, skipping
 * delivery if the listener was cleared.
 */
package tasks.internal;

final class SuccessRunnable implements Runnable {
  private final SuccessDispatcher dispatcher;
  private final Task task;

  SuccessRunnable(SuccessDispatcher dispatcher, Task task) {
    this.dispatcher = dispatcher;
    this.task = task;
  }

  @Override
  public final void run() {
    synchronized(dispatcher.lock) {
      if (dispatcher.listener != null) {
        dispatcher.listener.onSuccess(task.getResult());
      }
    }
  }
}
