/*
 * Drives animations from a tick signal, using each Tick's time as the clock value every animation
 * measures against. Added animations go into a queue that is started at the next tick's time and
 * moved to the running list; running animations are advanced each tick and dropped once they
 * report no remaining time. Delayed groups are released one at a time, and only when nothing is
 * running or queued.
 */
package app.anim;

import reactive.Signal;
import timing.Tick;

import java.util.ArrayList;
import java.util.List;

public class Timeline extends AnimBuilder {
    public final Signal<Tick> ticker = new Signal<Tick>() {
        @Override public void onSignal(Tick tick) {
            onTick(tick);
        }
    };

    protected List<Animation> running = new ArrayList<>();
    protected List<Animation> queued = new ArrayList();
    protected List<Animation> addTarget;
    protected List<DelayedGroup> groups;

    public Timeline() {
        this.groups = new ArrayList();
        this.addTarget = this.queued;
    }

    @Override public <T extends Animation> T add(T animation) {
        this.addTarget.add(animation);
        return animation;
    }

    public void clear() {
        // Drops everything without calling finish, so targets keep whatever values they last had.
        this.running.clear();
        this.queued.clear();
        this.groups.clear();
        this.addTarget = this.queued;
    }

    protected void onTick(Tick tick) {
        // The tick's clock time is passed on as the current time.
        float delta = tick.time;
        // Queued animations start at this tick's time before any running one advances; the queue
        // is cleared first, so animations added during advance wait for the next tick.
        if (!this.queued.isEmpty()) {
            int i = 0, n = this.queued.size();
            while (i < n) this.queued.get(i++).start(delta);
            this.running.addAll(this.queued);
            this.queued.clear();
        }

        int n = this.running.size();
        int i = 0;
        while (i < n) {
            Animation anim = this.running.get(i);
            float remaining = anim.advance(this, delta);
            // Index and bound step back together so the element shifted into this slot is not
            // skipped.
            if (remaining <= 0.0F) {
                this.running.remove(i);
                --n;
                --i;
            }

            ++i;
        }

        // isReady fixes the group's start on its first check, so the delay counts from when the
        // timeline went idle.
        if (!this.groups.isEmpty() && this.running.isEmpty() && this.queued.isEmpty()) {
            DelayedGroup group = this.groups.get(0);
            if (group.isReady(delta)) {
                this.groups.remove(0);
                this.queued.addAll(group.animations);
                if (this.groups.isEmpty()) {
                    this.addTarget = this.queued;
                }
            }
        }
    }

    protected static class DelayedGroup {
        public List<Animation> animations;
        public float delay;
        public float startAt;

        public boolean isReady(float delta) {
            // startAt of 0 means not yet scheduled; a delay of 500 first checked at time 1000 sets
            // startAt to 1500.
            if (this.startAt == 0.0F) {
                this.startAt = this.delay + delta;
            }

            return delta >= this.startAt;
        }
    }
}
