package tasks;

import execution.TaskExecutor;

import requests.PendingRequest;

import tasks.internal.TaskCompletionSource;

final class TaskUtils {
  private TaskUtils() {}

  static Object mapResult(PendingRequest request) {
    return request.getResult();
  }

  /** Fails the source's task with the exception, on the executor. */
  static void forwardFailure(TaskCompletionSource source, TaskExecutor executor, Exception e) {
    executor.execute(() -> source.setException(e));
  }
}
