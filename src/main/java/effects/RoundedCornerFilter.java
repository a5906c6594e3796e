package effects;

import geom.Bounds;

import graphics.GraphicsContext;
import graphics.Renderer;

import scene.ImageNode;
import scene.Node;

import style.Spacing;

public class RoundedCornerFilter extends Spacing {
  public RoundedCornerFilter(GraphicsContext source, int frameLayer, float radius) {
    this(source, frameLayer, radius, 0, 0);
  }

  public RoundedCornerFilter(GraphicsContext source, int frameLayer, float radius, int backgroundLayer, float inset) {
    this(source, frameLayer, radius, backgroundLayer, inset, radius);
  }

  public RoundedCornerFilter(GraphicsContext source, int frameLayer, float radius, int backgroundLayer, float inset, float scale) {
    this.source = source;
    this.frameLayer = frameLayer;
    this.radius = radius;
    this.backgroundLayer = backgroundLayer;
    this.inset = inset;
    this.scale = scale;
  }

  @Override protected Node createNode (Bounds size) {
    Renderer result = source.createCanvas(size.getWidth(), size.getHeight());
    if (inset > 0) {
      result.setColor(backgroundLayer)
          .fillRoundRect(0, 0, size.getWidth(), size.getHeight(), radius);
      float innerWidth = size.getWidth() - (inset * 2);
      float innerHeight = size.getHeight() - (inset * 2);
      float innerRadius = scale * (innerHeight / size.getHeight());
      result.setColor(frameLayer)
          .fillRoundRect(inset, inset, innerWidth, innerHeight, innerRadius);
    } else {
      result.setColor(frameLayer)
          .fillRoundRect(0, 0, size.getWidth(), size.getHeight(), radius);
    }

    ImageNode mask = new ImageNode(result.snapshot());
    return new Resource(size, mask);
  }

  protected final GraphicsContext source;
  protected final int frameLayer;
  protected final float radius;
  protected final int backgroundLayer;
  protected final float inset;
  protected final float scale;
}
