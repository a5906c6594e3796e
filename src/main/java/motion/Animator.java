package motion;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.anim.Animation;
import app.anim.Timeline;
import reactive.Subscription;
import style.Stage;

/**
 * Runs an owner's animations on a timeline and tells the owner to update while any runs.
 * Animations started before {@link #attach} wait for the timeline.
 */
public class Animator {
	private final Runnable requestUpdate;
	private final List<Animation> pending = new ArrayList<>();
	private final Set<Animation.Handle> running = new HashSet<>();
	private Timeline timeline;
	private Subscription frames = Subscription.Empty.INSTANCE;

	public Animator(Runnable requestUpdate) {
		this.requestUpdate = requestUpdate;
	}

	/** Runs the update now. */
	public void requestUpdate() {
		requestUpdate.run();
	}

	/**
	 * Plays the animations on the stage, and runs the update on every frame while one of them
	 * runs, until closed.
	 */
	public void attach(Stage stage) {
		attach(stage.animations);
		frames = stage.addTickListener(tick -> {
			if (isRunning()) {
				requestUpdate.run();
			}
		});
	}

	public void attach(Timeline timeline) {
		this.timeline = timeline;
		for (Animation anim : pending) {
			timeline.add(anim);
		}
		pending.clear();
	}

	/** Starts the animation; the handle stops it. */
	public Animation.Handle start(Animation anim) {
		Animation.Handle handle = anim.handle();
		running.add(handle);
		anim.then().runAction(() -> running.remove(handle));
		if (timeline != null) {
			timeline.add(anim);
		} else {
			pending.add(anim);
		}
		requestUpdate.run();
		return handle;
	}

	/** Stops the running animation of the handle (if any) and starts the new one. */
	public Animation.Handle restart(Animation.Handle handle, Animation anim) {
		stop(handle);
		return start(anim);
	}

	/** Stops the running animation of the handle, if any, and starts the new one. */
	public Animation.Handle start(Animation.Handle handle, Animation anim) {
		return restart(handle, anim);
	}

	public Animation.Handle cancel(Animation.Handle handle) {
		return stop(handle);
	}

	/** Stops every animation and the frame updates. */
	public void close() {
		for (Animation.Handle handle : new ArrayList<>(running)) {
			stop(handle);
		}
		frames = Subscription.Empty.release(frames);
	}

	/** Stops the animation of the handle, if any; returns null to clear the caller's handle. */
	public Animation.Handle stop(Animation.Handle handle) {
		if (handle != null && running.remove(handle)) {
			handle.cancel();
		}
		return null;
	}

	public boolean isRunning() {
		return !running.isEmpty();
	}
}
