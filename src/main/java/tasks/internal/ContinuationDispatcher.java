/*
 * Chains a success continuation: handle runs it on the executor through ContinuationRunnable, and
 * the dispatcher then listens to the task the continuation returns.
 */
package tasks.internal;

import java.util.concurrent.Executor;

final class ContinuationDispatcher<TResult, TContinuationResult>
    implements OnCanceledListener, OnFailureListener, OnSuccessListener<TContinuationResult>, TaskHandler<TResult> {
  private final Executor executor;
  final SuccessContinuation<TResult, TContinuationResult> continuation;
  private final SettableTask<TContinuationResult> task;

  public ContinuationDispatcher(
      Executor executor,
      SuccessContinuation<TResult, TContinuationResult> continuation,
      SettableTask<TContinuationResult> task) {
    this.executor = executor;
    this.continuation = continuation;
    this.task = task;
  }

  @Override
  public final void handle(Task<TResult> task) {
    executor.execute(new ContinuationRunnable(this, task));
  }

  /**
   * These three callbacks copy the returned task's outcome into the settable task, so its caller
   * sees the cancellation, failure or result.
   */
  @Override
  public final void onCanceled() {
    task.cancel();
  }

  @Override
  public final void onFailure(Exception e) {
    task.setException(e);
  }

  @Override
  public final void onSuccess(TContinuationResult result) {
    task.setResult(result);
  }
}
