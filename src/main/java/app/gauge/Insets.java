/*
 * Static factories that wrap a Spacing in a PaddedWrapper; padSymmetric uses wx for both sides and
 * wy for top and bottom.
 */
package app.gauge;

import style.Spacing;

public final class Insets
{
  public static Spacing padSymmetric(Spacing src, float wx, float wy)
  {
    return padWithMargins(src, wx, wy, wx, wy);
  }
  public static Spacing padWithMargins(Spacing src, float left, float top, float right, float bottom)
  {
    return new PaddedWrapper(left, right, top, bottom, src);
  }
}
