package app.gauge;

import paint.Painter;
import size.Size;
import style.Spacing;

class PaddedWrapperResource extends Spacing.Resource
{
  final PaddedWrapper outer; final Spacing.Layer layer;

  PaddedWrapperResource(PaddedWrapper outer, Size sz, Painter mask, Spacing.Layer layer)
  {
    // The base Resource is an inner class of Spacing, so it needs the wrapper as its enclosing
    // instance.
    outer.super(sz, mask); this.outer = outer; this.layer = layer;
  }
  @Override public void close() {
    // The inner layer is closed first, before the base releases its own resources.
    layer.close(); super.close();
  }
}
