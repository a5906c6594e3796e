/*
 * Paints a cell's bottom edge in borderColor after applyAlpha. With showBorder it draws a 2-pixel
 * bar with short ticks at both ends; otherwise it draws a 1-pixel line.
 */
package dial.ui;

import geom.Bounds;
import graphics.Renderer;
import scene.Node;
import style.Spacing;

public class BorderedCellRenderer extends Spacing
{
  private final boolean showBorder;
  private final int borderColor;

  public BorderedCellRenderer(boolean showTableBorder, int borderColor)
  {
    showBorder = showTableBorder;
    this.borderColor = borderColor;
  }

  @Override
  protected Node createNode(final Bounds bounds)
  {
    return new Node()
    {
      @Override protected void paint(Renderer canvas)
      {
        float width = bounds.getWidth(), height = bounds.getHeight();
        if (showBorder)
        {
          // The ticks sit just above the bar. For height 20 the bar spans y 18 to 20 and ly = 15,
          // so each 2-wide tick spans y 15 to 18.
          float ly = height - 2 - 3;
          canvas.setColor(applyAlpha(borderColor)).fillRect(0, height - 2, width, 2).fillRect(0, ly, 2, 3).fillRect(width - 2, ly, 2, 3);
        }
        else
          canvas.setColor(applyAlpha(borderColor)).setStrokeWidth(1).drawLine(0, height - 2, width - 1, height - 2);
      }
    };
  }
}
