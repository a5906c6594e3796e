/*
 * Collects animations and builds one composite Animation that runs them in parallel. add accepts
 * children until build is called; build copies them into an array and nulls the list, so any later
 * add throws. The composite starts every child at its own start time, advances each live child on
 * every step and reports the longest remaining time, so it ends when the slowest child does.
 */
package app.anim;

import java.util.ArrayList;
import java.util.List;

public class AnimGroup extends AnimBuilder {
    protected List<Animation> children = new ArrayList<>();

    @Override public <T extends Animation> T add(T animation) {
        if (animation == null) throw new IllegalArgumentException("Animation can't be null.");
        if (children == null) throw new IllegalStateException("AnimGroup already animated.");
        children.add(animation);
        return animation;
    }

    public Animation build() {
        final Animation[] animations = children.toArray(new Animation[children.size()]);
        children = null;
        return new Animation() {
            // Per-run copy of the built children; a slot is nulled once its child finishes so
            // later steps skip it.
            protected Animation[] children = new Animation[animations.length];
            protected Timeline context;
            @Override protected float step(float delta) {
                float maxRemaining = Float.NEGATIVE_INFINITY;
                int running = 0;
                for (int i = 0; i < children.length; i++) {
                    Animation child = children[i];
                    if (child == null) continue;
                    float remaining = child.advance(context, delta);
                    // A child that finishes on this step still counts toward running and
                    // maxRemaining, so the group reports a non-positive value only once every
                    // child has ended.
                    if (remaining <= 0) children[i] = null;
                    maxRemaining = Math.max(maxRemaining, remaining);
                    ++ running;
                }
                // With no live children left the result is 0, which advance treats as finished.
                return running == 0 ? 0 : maxRemaining;
            }

            @Override protected float advance(Timeline context, float delta) {
                // Stored so step, which receives only the time, can pass the timeline on to each
                // child's advance.
                this.context = context;
                return super.advance(context, delta);
            }

            @Override protected void start(float delta) {
                super.start(delta);
                for (int i = 0; i < animations.length; i++)
                    (children[i] = animations[i]).start(delta);
            }

            @Override protected void finish() {
                // When startTime is 0 every built child is completed; otherwise only those whose
                // slot is still set, that is, not yet finished.
                Animation[] ready = startTime == 0 ? animations : children;
                for (Animation anim : ready)
                    if (anim != null)
                        anim.complete();
            }
        };
    }
}
