package tasks.internal;

/** The producer side of a task: owns a SettableTask and sets its outcome. */
public class TaskCompletionSource<TResult> {
  private final SettableTask<TResult> task = new SettableTask<>();

  public Task<TResult> getTask() {
    return task;
  }

  public void setResult(TResult result) {
    task.setResult(result);
  }

  public void setException(Exception e) {
    task.setException(e);
  }
}
