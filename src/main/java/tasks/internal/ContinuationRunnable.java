/*
 * Runs the continuation on the source task's result and routes the outcome to the dispatcher's
 * settable task.
 */
package tasks.internal;

import com.google.android.gms.tasks.RuntimeExecutionException;

import java.util.concurrent.CancellationException;

final class ContinuationRunnable implements Runnable {
  private final ContinuationDispatcher dispatcher;
  private final Task task;

  ContinuationRunnable(ContinuationDispatcher dispatcher, Task task) {
    this.dispatcher = dispatcher;
    this.task = task;
  }

  @Override
  public final void run() {
    Task nextTask;
    try {
      nextTask = dispatcher.continuation.then(task.getResult());
    } catch (RuntimeExecutionException e) {
      // The exception is unwrapped to its cause when that cause is an Exception, so the settable
      // task fails with the original error.
      if (e.getCause() instanceof Exception) {
        dispatcher.onFailure((Exception) e.getCause());
      } else {
        dispatcher.onFailure(e);
      }
      return;
    } catch (CancellationException e) {
      dispatcher.onCanceled();
      return;
    } catch (Exception e) {
      dispatcher.onFailure(e);
      return;
    }

    // A null returned task has nothing to listen to, so it becomes a NullPointerException failure.
    if (nextTask == null) {
      dispatcher.onFailure(new NullPointerException("Continuation returned null"));
      return;
    }
    // All three outcome listeners are registered so the settable task settles however the returned
    // task ends.
    nextTask.addOnSuccessListener(TaskExecutors.CALLBACK_EXECUTOR, dispatcher);
    nextTask.addOnFailureListener(TaskExecutors.CALLBACK_EXECUTOR, dispatcher);
    nextTask.addOnCanceledListener(TaskExecutors.CALLBACK_EXECUTOR, dispatcher);
  }
}
