/*
 * Holds one outcome behind a single lock: setResult, setException or cancel sets it, and the
 * getters read it under that same lock. The setters change the flags inside the lock but drain
 * listeners after leaving it, so listener code never runs while the lock is held. Each add method
 * goes through add, which enqueues a handler and drains again if the outcome already exists.
 */
package tasks.internal;

import com.google.android.gms.tasks.RuntimeExecutionException;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 * A task completed from outside with a result, an exception or a cancel. Listeners wait in a
 * ListenerQueue that is drained when the outcome is set, and at once for listeners added later.
 */
public final class SettableTask<TResult> implements Task<TResult> {
  private final Object lock = new Object();
  private final ListenerQueue<TResult> listeners = new ListenerQueue<>();
  private boolean complete;
  private boolean canceled;
  private TResult result;
  private Exception exception;

  @Override
  public boolean isComplete() {
    synchronized (lock) {
      return complete;
    }
  }

  @Override
  public boolean isSuccessful() {
    synchronized (lock) {
      // A task that was canceled, or that holds an exception, counts as complete but not
      // successful.
      return complete && !canceled && exception == null;
    }
  }

  @Override
  public boolean isCanceled() {
    synchronized (lock) {
      return canceled;
    }
  }

  @Override
  public TResult getResult() {
    synchronized (lock) {
      // Reading too early throws IllegalStateException. A failure comes back wrapped, so a caller
      // that wants the cause should use getException.
      if (!complete) {
        throw new IllegalStateException("Task is not yet complete");
      }
      if (canceled) {
        throw new CancellationException("Task is already canceled.");
      }
      if (exception != null) {
        throw new RuntimeExecutionException(exception);
      }
      return result;
    }
  }

  @Override
  public Exception getException() {
    synchronized (lock) {
      return exception;
    }
  }

  @Override
  public Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
    return add(new CompleteDispatcher<>(executor, listener));
  }

  @Override
  public Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<? super TResult> listener) {
    return add(new SuccessDispatcher<>(executor, listener));
  }

  @Override
  public Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener) {
    return add(new FailureDispatcher<>(executor, listener));
  }

  @Override
  public Task<TResult> addOnCanceledListener(Executor executor, OnCanceledListener listener) {
    // The handler sees every outcome but sends the listener to the executor only for a cancel; a
    // success or a failure leaves it silent.
    return add(task -> {
      if (task.isCanceled()) {
        executor.execute(listener::onCanceled);
      }
    });
  }

  @Override
  public <TContinuationResult> Task<TContinuationResult> onSuccessTask(
      Executor executor, SuccessContinuation<TResult, TContinuationResult> continuation) {
    // This task is created and returned before the current task completes, and it is passed to the
    // dispatcher together with the continuation.
    SettableTask<TContinuationResult> next = new SettableTask<>();
    add(new ContinuationDispatcher<>(executor, continuation, next));
    return next;
  }

  public void setResult(TResult value) {
    synchronized (lock) {
      // A second outcome is an error: calling a setter after a result, a failure or a cancel
      // throws IllegalStateException.
      checkNotComplete();
      complete = true;
      result = value;
    }
    listeners.drain(this);
  }

  public void setException(Exception e) {
    synchronized (lock) {
      checkNotComplete();
      complete = true;
      exception = e;
    }
    listeners.drain(this);
  }

  /** Returns false when the task already has an outcome. */
  public boolean cancel() {
    synchronized (lock) {
      // Unlike the setters, calling cancel on a finished task does not throw; it returns false and
      // leaves the outcome as it was.
      if (complete) {
        return false;
      }
      complete = true;
      canceled = true;
    }
    listeners.drain(this);
    return true;
  }

  private void checkNotComplete() {
    if (complete) {
      throw new IllegalStateException("Task is already complete");
    }
  }

  private Task<TResult> add(TaskHandler<TResult> handler) {
    // The handler is enqueued before the check, so if completion happens in between, it is already
    // queued when the completer's drain runs.
    listeners.enqueue(handler);
    if (isComplete()) {
      listeners.drain(this);
    }
    return this;
  }
}
