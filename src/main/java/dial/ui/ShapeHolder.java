/*
 * Keeps at most one FillShape inside a given container, creating it on demand and closing it when
 * the requested rectangle is empty. Visibility and opacity are stored in the holder, so values set
 * while no shape exists are applied when ensureShape next creates one.
 */
package dial.ui;

import graphics.GraphicsContext;
import reactive.Disposable;
import scene.Container;
import scene.FillShape;

public class ShapeHolder implements Disposable
{
  private FillShape fillShape;
  private final Container shape;
  private boolean visible;
  private float opacity;

  public ShapeHolder(Container container)
  {
    this.shape = container;
    this.visible = true;
    this.opacity = 1;
  }

  public FillShape getFillShape()
  {
    return fillShape;
  }

  public float getOpacity()
  {
    return opacity;
  }

  public boolean isVisible()
  {
    return visible;
  }

  @Override
  public void close()
  {
    if (fillShape != null)
    {
      fillShape.close();
      fillShape = null;
    }
  }

  public FillShape ensureShape(GraphicsContext graphics, float x, float y, float width, float height)
  {
    // A zero or negative width or height closes the shape, and the method then returns null; a
    // later call with a positive size builds a fresh one.
    if (width <= 0 || height <= 0)
      close();
    else
    {
      // An existing shape is kept and resized only when a dimension differs, then moved.
      if (fillShape == null)
      {
        fillShape = new FillShape(graphics, width, height);
        fillShape.setVisible(visible);
        fillShape.setOpacity(opacity);
        shape.add(fillShape);
      }
      else if (fillShape.getWidth() != width || fillShape.getHeight() != height)
        fillShape.resize(width, height);

      fillShape.moveTo(x, y);
    }

    return fillShape;
  }

  public void setOpacity(float fillOpacity)
  {
    this.opacity = fillOpacity;

    if (fillShape != null)
      fillShape.setOpacity(fillOpacity);
  }

  public void setVisible(boolean fillVisible)
  {
    this.visible = fillVisible;

    if (fillShape != null)
      fillShape.setVisible(fillVisible);
  }
}
