/*
 * Checks that TintFilters.createTintFilter picks the tint color matching the drawable's current
 * state, and returns null when both the drawable and the tint are null.
 */
package app.drawables;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TintFiltersTest {
  @Test
  public void tintFollowsTheDrawableState() {
    // The first entry matches the pressed state. The empty state set matches any state, so it acts
    // as the fallback.
    ColorStateList tint = new ColorStateList(
        new int[][] {{android.R.attr.state_pressed}, {}}, new int[] {Color.RED, Color.BLUE});
    Drawable drawable = new ColorDrawable();
    drawable.setState(new int[] {android.R.attr.state_pressed});
    assertEquals(Color.RED, TintFilters.createTintFilter(drawable, tint, PorterDuff.Mode.SRC_IN).getColor());
    // With no state set, the pressed entry no longer matches and the fallback, blue, is chosen.
    drawable.setState(new int[0]);
    assertEquals(Color.BLUE, TintFilters.createTintFilter(drawable, tint, PorterDuff.Mode.SRC_IN).getColor());
    assertNull(TintFilters.createTintFilter(null, null, PorterDuff.Mode.SRC_IN));
  }
}
