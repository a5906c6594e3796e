package tasks.internal;

import java.util.concurrent.Executor;

public final class TaskExecutors {
  /** Runs each command at once on the calling thread. */
  public static final Executor CALLBACK_EXECUTOR = Runnable::run;

  private TaskExecutors() {}
}
