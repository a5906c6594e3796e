/*
 * Base of a chained animation model driven by a clock time. Each animation is a node with a next
 * link; advance steps the current node with the current time, and when that node reports no time
 * left it starts the successor at the moment the previous one ended and keeps stepping along the
 * chain within the same call. then() returns a Chainer that inserts a new node after its owner,
 * and every chained node shares the first node's root, so a Handle from any of them completes or
 * cancels the whole chain. Subclasses cover one-shot actions, waits, eased single values and eased
 * value pairs.
 */
package app.anim;

import easing.Easing;
import events.Source;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Random;

public abstract class Animation {
    protected static final Random random = new Random();

    /**
     * Clock time passed to start; step implementations measure elapsed time against it.
     */
    protected float startTime;

    /**
     * next is the chain link, current is the node that advance on this animation is stepping, and
     * root is the chain's head, whose canceled flag stops the chain.
     */
    protected Animation next, current, root = this;
    protected boolean canceled;

    protected Animation() {
    }

    /**
     * Takes the current clock time and returns how much time is left; zero or less means this node
     * is done.
     */
    protected abstract float step(float delta);

    /**
     * Returns the time left in the chain by stepping the current node and, once it is done, moving
     * along successors until one still has time left or the chain ends.
     */
    protected float advance(Timeline context, float delta) {
        if (canceled) return 0;
        float remaining = current.step(delta);
        if (remaining > 0) return remaining;
        do {
            // Rechecked on every hop, since a stepped node can run code, such as a RunAnim action,
            // that cancels the chain.
            if (canceled) return 0;
            current = current.successor();
            // End of chain: the last non-positive remaining is returned so the caller drops this
            // animation.
            if (current == null) return remaining;
            // remaining is zero or negative here, so remaining + delta is when the previous node
            // actually ended: a WaitAnim started at 100 with delay 50 and stepped at 160 returns
            // -10, so its successor starts at 150.
            current.start(remaining + delta);
        } while ((remaining = current.step(delta)) <= 0);
        return remaining;
    }

    protected void markCanceled() {
        canceled = true;
    }

    /**
     * Finishes this node and each successor in order, then marks each canceled so advance stops;
     * the identity map ends the walk if the chain loops back on itself, as a TimedThen chain does.
     * Throws if a node was already canceled, which includes completing twice.
     */
    protected void complete() {
        Map<Animation, Boolean> visited = new IdentityHashMap<>();
        for (Animation anim = this; anim != null && visited.put(anim, true) == null; anim = anim.successor()) {
            if (anim.canceled) throw new IllegalStateException("Cannot complete() a canceled animation.");
            anim.finish();
            anim.markCanceled();
        }
    }

    /**
     * The handle acts on root, so it reaches the whole chain even when taken from a node added
     * later through then().
     */
    public Animation.Handle handle() {
        return new Animation.Handle() {
            @Override
            public void complete(){
                root.complete();
            } // Animation.Handle method.

            @Override public void cancel() {
                root.markCanceled();
            } // Animation.Handle method.

            @Override public String toString() {
                return "handle:" + Animation.this;
            }
        };
    }

    /**
     * Records the start time and makes this node the one advance steps first.
     */
    protected void start(float delta) {
        startTime = delta;
        current = this;
    }

    protected void finish() {
    }

    protected Animation successor() {
        return next;
    }

    /**
     * Each call returns a fresh builder that accepts exactly one add.
     */
    public AnimBuilder then() {
        return new Animation.Then(this);
    }

    @Override public String toString() {
        String className = getClass().getName();
        className = className.substring(className.lastIndexOf(".") + 1);
        return className + ":" + hashCode() + " start:" + startTime;
    }

    /**
     * Chainer for ordinary nodes: the added node is linked before whatever the owner's next was at
     * add time, so two then().add calls on one owner with A then B give owner, B, A.
     */
    public static class Then extends Animation.Chainer {
        private final Animation owner;

        Then(Animation owner) {
            // The qualified super call makes owner the enclosing instance of Chainer, so add links
            // the new node onto owner.
            owner.super();
            this.owner = owner;
        }

        protected Animation successor() {
            return this.owner.next;
        }
    }

    public static class SourceAnim extends Animation {
        protected Source source;

        public SourceAnim(Source source) {
            this.source = source;
        }

        /**
         * startTime equals the time it was started at, so this returns zero or less at once and
         * the node passes straight through to its successor.
         */
        @Override protected float step(float delta) {
            return this.startTime - delta;
        }

        /**
         * Its builder links the added node back to this SourceAnim, forming a loop.
         */
        @Override public AnimBuilder then() { return new TimedThen(this); }

        protected Animation successor() {
            // The loop ends once the source has no parent, when successor returns null.
            return source.getParent() == null ? null : next;
        }

        class TimedThen extends Chainer {
            private final SourceAnim owner;

            TimedThen(SourceAnim owner) {
                super();
                this.owner = owner;
            }

            /**
             * Returning the owner makes the added node's next point back at the SourceAnim.
             */
            protected Animation successor() { return this.owner; }
        }
    }

    public static class RunAnim extends Animation {
        protected final Runnable action;
        protected boolean ran;

        public RunAnim(Runnable action) {
            this.action = action;
        }

        /**
         * Runs the action on the first step and ends at once, handing any leftover time to the
         * successor.
         */
        protected float step(float delta) {
            this.finish();
            return this.startTime - delta;
        }

        protected void start(float delta) {
            super.start(delta);
            // Reset so the action runs again each time the node is restarted, as in a SourceAnim
            // loop.
            this.ran = false;
        }

        /**
         * The ran flag keeps complete() from running the action a second time after a step already
         * did.
         */
        protected void finish() {
            if (!this.ran) {
                action.run();
                this.ran = true;
            }

        }
    }

    public static class WaitAnim extends Animation {
        protected final float delay;

        public WaitAnim(float delay) {
            this.delay = delay;
        }

        protected float step(float delta) {
            // Example: started at 100 with delay 50, a step at 130 returns 20.
            return this.startTime + this.delay - delta;
        }
    }

    public abstract static class EasedAnim<R extends Animation.EasedAnim> extends Animation {
        protected Easing easing;
        protected float duration;

        protected EasedAnim() {
            this.easing = Easing.LINEAR;
            // Duration is in the same units as the clock time passed to step.
            this.duration = 1000.0F;
        }

        public R easeOut() {
            return this.setEasing(Easing.EASE_OUT);
        }

        public R easeIn() {
            return this.setEasing(Easing.EASE_IN);
        }

        public R setDuration(float duration) {
            this.duration = duration;
            // The unchecked cast lets subclasses chain setters and keep their own type.
            return (R) this;
        }

        public R setEasing(Easing easing) {
            this.easing = easing;
            return (R) this;
        }
    }

    public static class TweenAnim extends Animation.EasedAnim<Animation.TweenAnim> {
        protected final Animation.PairTarget target;
        protected float startA;
        protected float startB;
        protected float targetA;
        protected float targetB;

        public TweenAnim(Animation.PairTarget target) {
            // Float.MIN_VALUE marks a start value as unset; start reads it from the target once,
            // and it stays fixed on later restarts.
            this.startA = Float.MIN_VALUE;
            this.startB = Float.MIN_VALUE;
            this.target = target;
        }

        protected float step(float delta) {
            float t = delta - this.startTime;
            // At or past the duration the targets are written directly, so the last frame lands on
            // them whatever the easing returns.
            if (t >= this.duration) {
                this.target.setPair(this.targetA, this.targetB);
            } else {
                float a = this.easing.apply(this.startA, this.targetA - this.startA, t, this.duration);
                float b = this.easing.apply(this.startB, this.targetB - this.startB, t, this.duration);
                this.target.setPair(a, b);
            }

            // Example: duration 1000, started at 200 and stepped at 700 gives t of 500, so 500
            // remains.
            return this.duration - t;
        }

        protected void start(float delta) {
            super.start(delta);
            if (this.startA == Float.MIN_VALUE) {
                this.startA = this.target.getStart();
            }

            if (this.startB == Float.MIN_VALUE) {
                this.startB = this.target.getEnd();
            }

        }

        /**
         * Jumps straight to the targets when the chain is completed early.
         */
        protected void finish() {
            this.target.setPair(this.targetA, this.targetB);
        }

        public Animation.TweenAnim to(float targetA, float targetB) {
            this.targetA = targetA;
            this.targetB = targetB;
            return this;
        }
    }

    public static class ValueAnim extends Animation.EasedAnim<Animation.ValueAnim> {
        protected final Animation.ValueTarget target;
        protected float startValue;
        protected float targetValue;

        public ValueAnim(Animation.ValueTarget target) {
            this.startValue = Float.MIN_VALUE;
            this.target = target;
        }

        protected float step(float delta) {
            float t = delta - this.startTime;
            // Past the duration the target value is written as is.
            float value = t < this.duration
                ? this.easing.apply(this.startValue, this.targetValue - this.startValue, t, this.duration)
                : this.targetValue;
            this.target.setValue(value);
            return this.duration - t;
        }

        protected void start(float delta) {
            super.start(delta);
            // A value given to from() is kept and only an unset start is read from the target;
            // passing Float.MIN_VALUE to from() counts as unset.
            if (this.startValue == Float.MIN_VALUE) {
                this.startValue = this.target.getValue();
            }

        }

        protected void finish() {
            this.target.setValue(this.targetValue);
        }

        public Animation.ValueAnim from(float startValue) {
            this.startValue = startValue;
            return this;
        }

        public Animation.ValueAnim to(float targetValue) {
            this.targetValue = targetValue;
            return this;
        }

        @Override public String toString() {
            return this.getClass().getName() + " start:" + this.startTime + " to " + this.targetValue;
        }
    }

    public static interface PairTarget {
        float getEnd();

        void setPair(float v0, float v1);

        float getStart();
    }

    public static interface ValueTarget {
        float getValue();

        void setValue(float v);
    }

    public static interface Handle {
        void complete();

        void cancel();
    }

    /**
     * Inner class, so Animation.this is the node being chained after; each instance allows one
     * add.
     */
    protected abstract class Chainer extends AnimBuilder{
        protected boolean chained;

        public <T extends Animation> T add(T anim) {
            if (this.chained) {
                throw new IllegalStateException("Cannot add multiple animations off the same then()");
            } else {
                this.chained = true;
                // Shares the chain's head so handles and cancellation reach every node.
                anim.root = root;
                anim.next = this.successor();
                Animation.this.next = anim;
                return anim;
            }
        }

        protected abstract Animation successor();
    }
}
