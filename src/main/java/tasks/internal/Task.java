package tasks.internal;

import java.util.concurrent.Executor;

/**
 * The outcome of an asynchronous operation: a result, a failure, or a cancel. Listeners run on
 * their executors once the outcome is known.
 */
public interface Task<TResult> {
  boolean isComplete();

  boolean isSuccessful();

  boolean isCanceled();

  /** Throws RuntimeExecutionException when the task failed and CancellationException when canceled. */
  TResult getResult();

  Exception getException();

  Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener);

  Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<? super TResult> listener);

  Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener);

  Task<TResult> addOnCanceledListener(Executor executor, OnCanceledListener listener);

  <TContinuationResult> Task<TContinuationResult> onSuccessTask(
      Executor executor, SuccessContinuation<TResult, TContinuationResult> continuation);
}
