package app.gauge;

import paint.CompositePainter;
import size.FixedSize;
import size.Size;
import style.Spacing;

class PaddedWrapper extends Spacing
{
  final float left, right, top, bottom; final Spacing content;

  PaddedWrapper(float l, float r, float t, float b, Spacing s)
  {
    left = l; right = r; top = t; bottom = b; content = s;
  }
  @Override protected Layer wrap(Size sz)
  {
    CompositePainter n = new CompositePainter();
    // The content gets the size minus the padding, for example 100x50 with 10 and 5 on each side
    // becomes 80x40. Nothing is clamped, so padding larger than the size gives negative
    // dimensions.
    float w = sz.getWidth()-left-right, h = sz.getHeight()-top-bottom;
    FixedSize desired = new FixedSize(w, h); Layer resource = translate(content, desired);
    // The content is drawn offset by the left and top padding.
    resource.draw(n, left, top, 0f); return new PaddedWrapperResource(this, sz, n, resource);
  }
}
