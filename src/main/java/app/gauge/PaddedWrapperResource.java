/*
 * Resource that PaddedWrapper returns. It keeps the translated content node so that close releases
 * it before the base resource.
 */
package app.gauge;

import geom.Bounds;
import scene.Node;
import style.Spacing;

class PaddedWrapperResource extends Spacing.Resource
{
  final PaddedWrapper outer; final Node layer;

  PaddedWrapperResource(PaddedWrapper outer, Bounds sz, Node mask, Node layer)
  {
    outer.super(sz, mask); this.outer = outer; this.layer = layer;
  }
  @Override public void close() {
    layer.close(); super.close();
  }
}
