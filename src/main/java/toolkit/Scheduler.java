package toolkit;

import java.util.ArrayList;
import java.util.List;

import reactive.Signal;
import timing.Tick;

/**
 * Runs actions after a delay, on the frame ticks it is given (see Stage.addTickListener).
 */
public class Scheduler implements Signal<Tick> {
	private final List<Task> tasks = new ArrayList<>();
	private float now;

	/** A scheduled action; cancel stops it from running. */
	public final class Task {
		final float due;
		final Runnable action;

		Task(float due, Runnable action) {
			this.due = due;
			this.action = action;
		}

		public void cancel() {
			tasks.remove(this);
		}
	}

	/** Runs the action once the given milliseconds of frame time have passed. */
	public Task schedule(int delayMs, Runnable action) {
		Task task = new Task(now + delayMs, action);
		tasks.add(task);
		return task;
	}

	@Override
	public void onSignal(Tick tick) {
		now = tick.time;
		for (Task task : new ArrayList<>(tasks)) {
			if (task.due <= now && tasks.remove(task)) {
				task.action.run();
			}
		}
	}
}
