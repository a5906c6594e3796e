package dial.ui;

import geom.Bounds;
import painter.Canvas;
import scene.Drawable;
import style.ShapeStyle;

public class BorderedCellRenderer extends ShapeStyle
{
  private final boolean showBorder;
  private final int borderColor;

  public BorderedCellRenderer(boolean showTableBorder, int borderColor)
  {
    showBorder = showTableBorder;
    this.borderColor = borderColor;
  }

  @Override
  protected ShapeStyle.Renderer createRenderer(final Bounds bounds)
  {
    return new ShapeStyle.DefaultRenderer(bounds, new Drawable()
    {
      @Override protected void drawContent(Canvas canvas)
      {
        float width = bounds.getWidth(), height = bounds.getHeight();
        if (showBorder)
        {
          // Border mode draws a 2-pixel bottom bar with 3-pixel ticks above each end. For height
          // 20, the bar spans y 18–20 and the ticks y 15–18.
          float ly = height - 2 - 3;
          canvas.line(borderColor).rect(0, height - 2, width, 2).rect(0, ly, 2, 3).rect(width - 2, ly, 2, 3);
        }
        else
          canvas.line(borderColor).drawLine(0, height - 2, width - 1, height - 2, 1);
      }
    });
  }
}
