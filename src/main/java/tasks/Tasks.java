package tasks;

import toolkit.Scheduler;

/**
 * Helpers for scheduled tasks.
 */
public final class Tasks {
	private Tasks() {
	}

	/** Cancels the task, if any, and returns null for the holder's field. */
	public static Scheduler.Task cancel(Scheduler.Task task) {
		if (task != null) {
			task.cancel();
		}
		return null;
	}
}
