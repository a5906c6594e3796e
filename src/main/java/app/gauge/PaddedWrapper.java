/*
 * Spacing that insets its content. createNode shrinks the given bounds by the four margins, builds
 * the content at that size, shifts it by left and top, and wraps it in a resource.
 */
package app.gauge;

import geom.Bounds;
import geom.Size;
import scene.Container;
import scene.Node;
import style.Spacing;

class PaddedWrapper extends Spacing
{
  final float left, right, top, bottom; final Spacing content;

  PaddedWrapper(float l, float r, float t, float b, Spacing s)
  {
    left = l; right = r; top = t; bottom = b; content = s;
  }
  @Override protected Node createNode(Bounds sz)
  {
    Container n = new Container();
    // Example: bounds 100x50 with margins 10, 10, 5, 5 give a content size of 80x40. Large margins
    // are not clamped and can give a negative size.
    float w = sz.getWidth()-left-right, h = sz.getHeight()-top-bottom;
    Size desired = new Size(w, h); Node resource = translate(content, desired);
    resource.setTranslation(left, top); n.add(resource); return new PaddedWrapperResource(this, sz, n, resource);
  }
}
