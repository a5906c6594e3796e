/*
 * FailureCallback that is built only through create, which captures a completion source and an
 * executor. Each onFailure call passes both, with the exception, to TaskUtils.forwardFailure,
 * which decides how the failure reaches the source.
 */
package tasks;

import callbacks.FailureCallback;

import execution.TaskExecutor;

import tasks.internal.TaskCompletionSource;

final class TaskFailureForwarder implements FailureCallback
{
    private final TaskCompletionSource completionSource;
    private final TaskExecutor executor;

    private TaskFailureForwarder(TaskCompletionSource completionSource, TaskExecutor executor)
    {
        this.completionSource = completionSource;
        this.executor = executor;
    }

    public static FailureCallback create(TaskCompletionSource completionSource, TaskExecutor executor)
    {
        return new TaskFailureForwarder(completionSource, executor);
    }

    @Override
    public void onFailure(Exception e)
    {
        TaskUtils.forwardFailure(completionSource, executor, e);
    }
}
