/*
 * A panel that shows one child at a time. The first child added becomes current, and every later
 * one is deselected and hidden; selectChild then swaps which child is selected and visible. Its
 * size is the largest width and the largest height measured over all children, and only the
 * current child is placed.
 */
package dial.ui;

import geom.Bounds;
import geom.Size;
import style.Layout;
import style.Panel;
import style.StyleContext;
import style.StyleParent;
import app.core.Logger;

public class ColumnLayout extends Panel
{
  /**
   * Holds the child currently shown, not just the first one added, and is null until children are
   * added.
   */
  private StyleContext<?> firstChild;

  public ColumnLayout()
  {
    super(new ColumnLayoutBase());
  }

  @Override
  public ColumnLayout addChildren(StyleContext<?>... els)
  {
    super.addChildren(els);

    for (StyleContext<?> e : els)
    {
      if (firstChild == null)
        this.firstChild = e;
      else
      {
        e.setSelected(false);
        // Only the selected child shows.
        e.setVisible(false);
      }
    }

    return this;
  }

  public void selectChild(StyleContext<?> panel)
  {
    if (firstChild == panel)
      return;

    Logger.assertTrue(contents.contains(panel));
    StyleContext<?> old = firstChild;
    // It is cleared while the old child is hidden, so a layout pass triggered by those calls
    // places no child.
    this.firstChild = null;
    old.setSelected(false);
    old.setVisible(false);
    this.firstChild = panel;
    panel.setSelected(true);
    panel.setVisible(true);
  }

  private static class ColumnLayoutBase extends Layout
  {
    @Override
    public Size computeSize(StyleParent<?> parent, float mW, float mH)
    {
      float cw = 0, ch = 0;

      for (StyleContext<?> c : parent)
      {
        Bounds r = measureChild(c, mW, mH);
        float w = r.getWidth(), h = r.getHeight();
        if (w > cw)
          cw = w;
        if (h > ch)
          ch = h;
      }

      return new Size(cw, ch);
    }

    @Override
    public void layoutChildren(StyleParent<?> parent, float x, float y, float w, float h)
    {
      ColumnLayout hp = (ColumnLayout) parent;
      StyleContext<?> t = hp.firstChild;

      if (t != null)
        placeChild(t, x, y, w, h);
    }
  }
}
