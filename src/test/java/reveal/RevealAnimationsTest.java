/*
 * Drives RevealAnimations on a view placed in a Robolectric activity. The nested RevealView keeps
 * whatever RevealInfo the animator writes and logs its start and end callbacks into a string. The
 * test advances the main looper past the animation's duration, then checks the final circle and
 * the callback log.
 */
package reveal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RevealAnimationsTest {
  /**
   * getRevealInfo returns null until info is set, which is the case the first assertion depends
   * on.
   */
  static class RevealView extends View implements Revealable {
    RevealInfo info;
    String calls = "";

    RevealView(Context context) {
      super(context);
    }

    @Override public RevealInfo getRevealInfo() { return info; }
    @Override public void setRevealInfo(RevealInfo revealInfo) { info = revealInfo; }
    @Override public void onRevealStart() { calls += "start "; }
    @Override public void onRevealEnd() { calls += "end"; }
  }

  @Test
  public void revealGrowsTheCircleAndTellsStartAndEnd() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    RevealView view = new RevealView(activity);
    activity.setContentView(view);
    // With info still null, createRevealAnimator throws IllegalStateException instead of building
    // an animator.
    assertThrows(IllegalStateException.class, () -> RevealAnimations.createRevealAnimator(view, 10, 20, 50));

    view.info = new Revealable.RevealInfo(0, 0, 0);
    Animator animator = RevealAnimations.createRevealAnimator(view, 10, 20, 50);
    animator.addListener(RevealAnimations.createRevealListener(view));
    animator.setDuration(100).start();
    // Idling the main looper for 200 ms carries the 100 ms animation through to its end, so the
    // end callback has run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

    // The animation starts from RevealInfo(0, 0, 0) and ends with centre x 10 and radius 50, the
    // values passed to createRevealAnimator.
    assertEquals(10f, view.info.centerX, 0);
    assertEquals(50f, view.info.radius, 0);
    assertEquals("start end", view.calls);
  }
}
