/*
 * Animated drawable that traces a two-segment stroke on a 3x2 grid and then fades it out.
 * playAnimation chains these steps: show the stroke at the first vertex, tween the tip to the
 * second vertex, fix that segment by setting phase, tween the tip to the third vertex, fade
 * opacity over 1000 ms, then hide. draw reads the shared phase, tip point and opacity on each
 * frame.
 */
package app.gauge;

import app.anim.AnimGroup;
import app.anim.Animation;
import drawable.AnimatedDrawable;
import drawable.AnimatedFloat;
import drawable.AnimatedPoint;
import graphics.Colors;
import graphics.Renderer;
import graphics.Stroke;
import graphics.VectorPath;

public class RippleIcon extends AnimatedDrawable<RippleIcon>
{
   /**
    * Grid coordinates of the three vertices, paired by index: (0,1), (1,2) and (3,0).
    */
   private static final int[] xIndices = {0,1,3}, yIndices = {1,2,0};
   private static final int strokeColor =
      Colors.rgb(0,170,0);
   private boolean visible, reversed; private int phase;
   private final AnimatedPoint startPoint = new AnimatedPoint();
   private final AnimatedFloat opacity = new AnimatedFloat();
   private Animation.Handle handle = null;

   public RippleIcon(float w, float h) { bounds.set(w, h); }

   @Override protected void onReset()
   {
      super.onReset(); opacity.set(0f); visible = false;
   }
   @Override protected void onDispose()
   {
      handle = animator.stop(handle); super.onDispose();
   }
   private void drawPolyline(float scale, float ox, float oy, VectorPath shape)
   {
      shape.moveTo(ox + xIndices[0]*scale, oy + yIndices[0]*scale);
      // At phase 0 the stroke runs from vertex 0 straight to the moving tip. At phase 1 it passes
      // through vertex 1 first, so the finished segment stays drawn.
      for (int i = 0; i < phase; i++)
         shape.lineTo(ox + xIndices[i+1]*scale, oy + yIndices[i+1]*scale);
      shape.lineTo(ox + startPoint.getX() * scale, oy + startPoint.getY() * scale);
   }
   @Override protected void draw(Renderer c, float w, float h)
   {
      // sx is one grid unit, a sixth of the smaller side, and the 3x2 grid is centred. Example:
      // 120x90 gives s=45, sx=15, ox=(120-45)/2=37.5 and oy=(90-30)/2=30.
      if (!visible) return; float s = Math.min(w, h) * .5f, sx = s / 3;
      float ox = (w - sx*3)/2, oy = (h - sx*2) / 2;
      c.setStrokeWidth(s * .15f); c.setStrokeCap(Renderer.CapStyle.ROUND);
      c.setStrokeJoin(Stroke.Join.ROUND); c.setColor(strokeColor);
      c.setAlpha(Math.round(opacity.get() * 255)); VectorPath p = c.createPath();
      if (reversed)
      {
         // The reversed form puts two copies, shifted left and right by o, into one path so they
         // are stroked in a single call.
         float o = s * .35f / 2;
         drawPolyline(sx, ox-o, oy, p);
         drawPolyline(sx, ox+o, oy, p);
      }
      else drawPolyline(sx, ox, oy, p);
      c.strokePath(p);
   }
   private void beginSequence(boolean r)
   {
      opacity.set(1f); phase = 0;
      startPoint.set(xIndices[0], yIndices[0]);
      visible = true; reversed = r;
   }
   private void advancePhase() { phase = 1; }
   private void stopAnimation() { visible = false; }

   public void playAnimation(final boolean reversed)
   {
      AnimGroup s = new AnimGroup();
      s.runAction(() -> beginSequence(reversed)).then()
        .tween(startPoint).to(xIndices[1], yIndices[1]).setDuration(200)
        .easeIn().then().runAction(() -> advancePhase()).then()
        .tween(startPoint).to(xIndices[2], yIndices[2]).setDuration(200)
        .easeIn().then().scalar(opacity).to(0).setDuration(1e3f)
        .easeOut().then().runAction(() -> stopAnimation());
      handle = animator.restart(handle, s.build());
   }
   @Override protected Class<?> getSelfClass() { return RippleIcon.class; }
}
