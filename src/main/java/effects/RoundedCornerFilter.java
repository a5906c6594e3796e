package effects;

import f4.d_2;
import f4.o_2;

import i4.j_2;

import style.b_2;

public class RoundedCornerFilter extends b_2 {
  public RoundedCornerFilter(o_2 source, int frameLayer, float radius) {
    this(source, frameLayer, radius, 0, 0);
  }

  public RoundedCornerFilter(o_2 source, int frameLayer, float radius, int backgroundLayer, float inset) {
    this(source, frameLayer, radius, backgroundLayer, inset, radius);
  }

  public RoundedCornerFilter(o_2 source, int frameLayer, float radius, int backgroundLayer, float inset, float scale) {
    this.source = source;
    this.frameLayer = frameLayer;
    this.radius = radius;
    this.backgroundLayer = backgroundLayer;
    this.inset = inset;
    this.scale = scale;
  }

  @Override protected b_2.b_3 h (j_2 size) {
    d_2 result = source.g(size);
    if (inset > 0) {
      result.i0(backgroundLayer)
          .C(0, 0, size.c(), size.b(), radius);
      float innerWidth = size.c() - (inset * 2);
      float innerHeight = size.b() - (inset * 2);
      float innerRadius = scale * (innerHeight / size.b());
      result.i0(frameLayer)
          .C(inset, inset, innerWidth, innerHeight, innerRadius);
    } else {
      result.i0(frameLayer)
          .C(0, 0, size.c(), size.b(), radius);
    }

    h4.d_2 mask = new h4.d_2(result.u0());
    return new b_2.c_2(size, mask);
  }

  protected final o_2 source;
  protected final int frameLayer;
  protected final float radius;
  protected final int backgroundLayer;
  protected final float inset;
  protected final float scale;
}
