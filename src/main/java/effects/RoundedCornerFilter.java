/*
 * Draws a rounded rectangle onto a new canvas and returns a snapshot of it as an image node,
 * optionally with a border ring. With a positive inset, it first fills the full area in the border
 * colour. It then fills an inner rectangle in the fill colour whose corner radius is `scale`
 * scaled by the inner-to-outer height ratio. Otherwise it draws only the fill shape at `radius`.
 */
package effects;

import geom.Bounds;

import graphics.GraphicsContext;
import graphics.Renderer;

import scene.ImageNode;
import scene.Node;

import style.Spacing;

public class RoundedCornerFilter extends Spacing {
  public RoundedCornerFilter(GraphicsContext source, int fillColor, float radius) {
    // Defaults to no border: border colour 0 and inset 0.
    this(source, fillColor, radius, 0, 0);
  }

  public RoundedCornerFilter(GraphicsContext source, int fillColor, float radius, int borderColor, float inset) {
    // When no scale is given, the radius is used as the scale, so the inner corners shrink in
    // proportion to the inner height.
    this(source, fillColor, radius, borderColor, inset, radius);
  }

  public RoundedCornerFilter(GraphicsContext source, int fillColor, float radius, int borderColor, float inset, float scale) {
    this.source = source;
    this.fillColor = fillColor;
    this.radius = radius;
    this.borderColor = borderColor;
    this.inset = inset;
    this.scale = scale;
  }

  @Override protected Node createNode (Bounds size) {
    Renderer result = source.createCanvas(size.getWidth(), size.getHeight());
    // Only a positive inset draws the border; with zero or a negative value, `borderColor` and
    // `scale` are ignored.
    if (inset > 0) {
      result.setColor(borderColor)
          .fillRoundRect(0, 0, size.getWidth(), size.getHeight(), radius);
      float innerWidth = size.getWidth() - (inset * 2);
      float innerHeight = size.getHeight() - (inset * 2);
      // Example: height 100, inset 5, scale 10 gives inner height 90 and inner radius 10 × 0.9 =
      // 9.
      float innerRadius = scale * (innerHeight / size.getHeight());
      result.setColor(fillColor)
          .fillRoundRect(inset, inset, innerWidth, innerHeight, innerRadius);
    } else {
      result.setColor(fillColor)
          .fillRoundRect(0, 0, size.getWidth(), size.getHeight(), radius);
    }

    // The canvas content is snapshotted here, so later drawing on `result` does not change the
    // mask.
    ImageNode mask = new ImageNode(result.snapshot());
    return new Resource(size, mask);
  }

  protected final GraphicsContext source;
  protected final int fillColor;
  protected final float radius;
  protected final int borderColor;
  protected final float inset;
  protected final float scale;
}
