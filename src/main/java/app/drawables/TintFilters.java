/*
 * Builds a color filter that tints a drawable with its tint list's color for the drawable's
 * current state, or returns null when tint or mode is missing.
 */
package app.drawables;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

public final class TintFilters {

  static public PorterDuffColorFilter createTintFilter(
    Drawable d, ColorStateList tint, PorterDuff.Mode mode
  ){
    int color;
    if((tint==null)||(mode==null)){
      return null;
    }

    // Falls back to color 0 when the list has no entry for this state.
    color = tint.getColorForState(d.getState(),0);
    return new PorterDuffColorFilter(color,mode);
  }
}
