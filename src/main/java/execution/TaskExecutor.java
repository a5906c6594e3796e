package execution;

import java.util.concurrent.Executor;

/** The executor that task outcomes are delivered on. */
public interface TaskExecutor extends Executor {}
