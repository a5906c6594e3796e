/*
 * One callback that each dispatcher implements to react to a task.
 */
package tasks.internal;

interface TaskHandler<TResult> {
  void handle(Task<TResult> task);
}
