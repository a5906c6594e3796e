package motion;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.anim.Animation;
import app.anim.Timeline;

/**
 * Runs an owner's animations on a timeline and tells the owner to update while any runs.
 * Animations started before {@link #attach} wait for the timeline.
 */
public class Animator {
	private final Runnable requestUpdate;
	private final List<Animation> pending = new ArrayList<>();
	private final Set<Animation.Handle> running = new HashSet<>();
	private Timeline timeline;

	public Animator(Runnable requestUpdate) {
		this.requestUpdate = requestUpdate;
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
