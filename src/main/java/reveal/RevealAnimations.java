package reveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewAnimationUtils;

/** Utility for creating a view reveal animator and listener. */
public final class RevealAnimations {

  /**
   * Creates a reveal animator for {@code revealable}.
   *
   * <p>The resulting animator both changes the {@link Revealable.RevealInfo} of {@code
   * revealable} and creates a circular reveal of {@code revealable}.
   *
   * @param revealable {@link Revealable} whose {@link Revealable.RevealInfo} should be changed.
   * @param x Center x coordinate of the circular reveal.
   * @param y Center y coordinate of the circular reveal.
   * @param endRadius Final radius of the circular reveal.
   * @return An animator that can create a reveal effect.
   */
  public static Animator createRevealAnimator(
      final Revealable revealable, final float x, final float y, final float endRadius) {
    // Animates RevealInfo from its current value to the target, using the reveal evaluator.
    ObjectAnimator objectAnimator =
        ObjectAnimator.ofObject(
            revealable,
            Revealable.RevealProperties.REVEAL_INFO,
            Revealable.RevealEvaluators.REVEAL_EVALUATOR,
            new Revealable.RevealInfo(x, y, endRadius));
    final Revealable.RevealInfo revealInfo = revealable.getRevealInfo();
    // A start value is required, because the circular reveal's start radius is read from it.
    if (revealInfo == null) {
      throw new IllegalStateException(
          "Caller must set a non-null RevealInfo before calling this.");
    }
    final float startRadius = revealInfo.radius;
    // revealable must be a View, or the cast throws ClassCastException. The center is truncated
    // toward zero, so 10.7 becomes 10.
    Animator circularRevealAnimator =
        ViewAnimationUtils.createCircularReveal(
            (View) revealable, (int) x, (int) y, startRadius, endRadius);
    AnimatorSet animatorSet = new AnimatorSet();
    // Both start together. A duration set on the returned set applies to both, keeping the
    // RevealInfo and the clip in step.
    animatorSet.playTogether(objectAnimator, circularRevealAnimator);
    return animatorSet;
  }

    /**
     * Creates a listener that notifies {@code revealable} when the animation starts and ends.
     *
     * @param revealable {@link Revealable} to notify.
     */

  public static Animator.AnimatorListener createRevealListener(final Revealable revealable) {
    // Not attached here. The caller must add it to the animator.
    return new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        revealable.onRevealStart();
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        revealable.onRevealEnd();
      }
    };
  }

}
