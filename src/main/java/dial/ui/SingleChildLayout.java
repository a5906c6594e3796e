/*
 * Sizes a parent to its first child's measured size, or to zero with no children, and centers that
 * child in the given area at its measured size. Any further children are neither measured nor
 * placed.
 */
package dial.ui;

import geom.Bounds;
import geom.Size;
import style.Layout;
import style.StyleContext;
import style.StyleKey;
import style.StyleParent;

public class SingleChildLayout extends Layout
{
  @Override
  public Size computeSize(StyleParent<?> parent, float mW, float mH)
  {
    if (parent.getChildCount() == 0)
      return new Size(0, 0);

    return new Size(measureChild(parent.getChild(0), mW, mH));
  }

  @Override
  public void layoutChildren(StyleParent<?> parent, float x, float y, float w, float h)
  {
    if (parent.getChildCount() == 0)
      return;

    StyleContext<?> child = parent.getChild(0);

    // A hidden child is not placed, although computeSize still measures it.
    if (child.isVisible())
    {
      Bounds s = measureChild(child, w, h);
      placeChild(child, x + StyleKey.HorizontalAlign.CENTER.align(s.getWidth(), w), y + StyleKey.VerticalPos.CENTER.align(s.getHeight(), h), s.getWidth(), s.getHeight());
    }
  }
}
