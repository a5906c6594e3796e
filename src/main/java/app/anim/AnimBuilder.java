/*
 * Fluent factory for animations: each method wraps its argument in an Animation subclass and hands
 * it to add, and the subclass decides where it goes, such as a timeline queue, a group, or the
 * slot after a chained animation. bindProperty adapts a Source to a ValueTarget so it can be
 * driven by a ValueAnim.
 */
package app.anim;

import events.Source;

public abstract class AnimBuilder {
    public Animation.RunAnim runAction(Runnable action) { return add(new Animation.RunAnim(action)); }

    public Animation.WaitAnim delay(float delay) { return add(new Animation.WaitAnim(delay)); }

    /**
     * Returns the SourceAnim's then() builder rather than the animation, so the next add is
     * chained after it and repeats with it while the source has a parent.
     */
    public AnimBuilder timed(Source source) { return add(new Animation.SourceAnim(source)).then(); }

    public abstract <T extends Animation> T add (T anim);

    public Animation.ValueAnim scalar(Animation.ValueTarget target) { return add(new Animation.ValueAnim(target)); }

    public Animation.TweenAnim tween(Animation.PairTarget target) { return add(new Animation.TweenAnim(target)); }

    /** Animates the value of the given source. */
    public Animation.ValueAnim bindProperty(final Source source) {
        return scalar(new Animation.ValueTarget() {
            @Override public float getValue() {
                return source.getValue();
            }

            @Override public void setValue(float value) {
                source.setValue(value);
            }
        });
    }
}
