/*
 * Carries out Renderer operations on an Android Canvas that wraps the target image's bitmap. A
 * stack of RenderState objects follows Canvas save and restore. save pushes a state built from the
 * current one, and restore pops it, so paint settings such as color, stroke and font revert
 * together with the canvas matrix and clip. Each drawing call paints with the top state's fill,
 * stroke or bitmap paint and marks the renderer dirty, which transforms and paint setters do not
 * do.
 */
package app.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;

import graphics.DrawableItem;
import graphics.Font;
import graphics.GraphicsContext;
import graphics.Layout;
import graphics.Renderer;
import graphics.Stroke;
import graphics.VectorPath;
import mathutil.MathUtils;

import java.util.LinkedList;

public class CanvasRenderer extends Renderer {

  private final Canvas canvas;
  private final LinkedList<RenderState> stateStack;

  public CanvasRenderer(GraphicsContext canvasPainter, RawImageSource image) {
    super(canvasPainter, image);
    this.stateStack = new LinkedList<>();
    this.canvas = new Canvas(image.getBitmap());
    // This base state sits at the bottom of the stack. save and restore calls must pair to keep it
    // there, because peek on an empty stack returns null.
    this.stateStack.addFirst(new RenderState());
    float density = image.getDensity().value;
    // Scaling once by the image density lets callers draw in density-independent units; at density
    // 2 a 10-unit rect covers 20 pixels.
    scale(density, density);
  }

  @Override
  protected CanvasRenderer self() {
    return this;
  }

  @Override
  public Renderer fillRect(float x, float y, float w, float h) {
    // Renderer passes x, y, width and height, while Canvas expects left, top, right and bottom,
    // hence x + w and y + h.
    this.canvas.drawRect(x, y, x + w, y + h, currentState().fillPaint());
    this.dirty = true;
    return this;
  }

  @Override
  public Renderer strokeRect(float x, float y, float w, float h) {
    this.canvas.drawRect(x, y, x + w, y + h, currentState().strokePaint());
    this.dirty = true;
    return this;
  }

  @Override
  public Renderer fillRoundRect(float f, float f2, float f3, float f4, float radius) {
    // The static scratch rect is overwritten on every call, so its contents hold only until the
    // next draw.
    tmpRectF.set(f, f2, f3 + f, f4 + f2);
    this.canvas.drawRoundRect(tmpRectF, radius, radius, currentState().fillPaint());
    this.dirty = true;
    return this;
  }

  @Override
  public Renderer strokeRoundRect(float f, float f2, float f3, float f4, float radius) {
    tmpRectF.set(f, f2, f3 + f, f4 + f2);
    this.canvas.drawRoundRect(tmpRectF, radius, radius, currentState().strokePaint());
    this.dirty = true;
    return this;
  }

  @Override
  public Renderer fillCircle(float f, float f2, float radius) {
    this.canvas.drawCircle(f, f2, radius, currentState().fillPaint());
    this.dirty = true;
    return this;
  }

  @Override
  public Renderer strokeCircle(float f, float f2, float radius) {
    this.canvas.drawCircle(f, f2, radius, currentState().strokePaint());
    this.dirty = true;
    return this;
  }

  @Override
  public Renderer translate(float dx, float dy) {
    this.canvas.translate(dx, dy);
    return this;
  }

  @Override
  public Renderer scale(float dx, float dy) {
    this.canvas.scale(dx, dy);
    return this;
  }

  @Override
  public Renderer rotate(float radians) {
    // Renderer angles are in radians and Canvas rotates in degrees.
    this.canvas.rotate(MathUtils.toDegrees(radians));
    return this;
  }

  @Override
  public Renderer save() {
    this.canvas.save();
    // The new top state is built from the current one, so settings carry over into the saved
    // level.
    this.stateStack.addFirst(new RenderState(currentState()));
    return this;
  }

  @Override
  public Renderer restore() {
    // Both stacks pop together, keeping paint state in step with the canvas matrix and clip.
    this.canvas.restore();
    this.stateStack.removeFirst();
    return this;
  }

  @Override
  public Renderer setStrokeWidth(float strokeWidth) {
    currentState().setStrokeWidth(strokeWidth);
    return this;
  }

  @Override
  public Renderer setStrokeCap(Renderer.CapStyle cap) {
    currentState().setStrokeCap(cap);
    return this;
  }

  @Override
  public Renderer setStrokeEffect(Renderer.EffectStyle effect) {
    currentState().setPathEffect(effect);
    return this;
  }

  @Override
  public Renderer setMask(Renderer.MaskStyle mask) {
    currentState().setMaskFilter(mask);
    return this;
  }

  @Override
  public Renderer clipRect(float x, float y, float w, float h) {
    this.canvas.clipRect(x, y, x + w, y + h);
    return this;
  }

  @Override
  public Renderer setStrokeJoin(Stroke.Join join) {
    currentState().setStrokeJoin(join);
    return this;
  }

  @Override
  public Renderer clear() {
    // Color 0 with SRC mode replaces every pixel inside the clip with fully transparent black,
    // whatever the current paint.
    this.canvas.drawColor(0, PorterDuff.Mode.SRC);
    this.dirty = true;
    return this;
  }

  @Override
  public Renderer setColor(int color) {
    currentState().setColor(color);
    return this;
  }

  @Override
  public Renderer setBlendMode(BlendMode mode) {
    currentState().setBlendMode(mode);
    return this;
  }

  @Override
  public Renderer setPaint(Object paint) {
    // Only a Paints.LinearGradient is accepted. It is installed on the fill paint alone, and
    // TileMode.CLAMP repeats the end colors beyond the gradient line.
    Paints.LinearGradient g = (Paints.LinearGradient) paint;
    currentState().fillPaint().setShader(new android.graphics.LinearGradient(g.x0, g.y0, g.x1, g.y1, g.colors, g.stops, android.graphics.Shader.TileMode.CLAMP));
    return this;
  }

  @Override
  public Renderer setTint(int tint) {
    currentState().setTint(tint);
    return this;
  }

  @Override
  public Renderer setAlpha(int alpha) {
    currentState().setAlpha(alpha);
    return this;
  }

  @Override
  public Renderer setTextSize(float textSize) {
    currentState().setTextSize(textSize);
    return this;
  }

  @Override
  public Renderer setFont(Font typeface) {
    // Fonts must be RenderFont instances for this cast.
    currentState().setFont((RenderFont) typeface);
    return this;
  }

  void drawBitmapRegion(Bitmap bitmap, float f, float f2, float f3, float f4, float f5, float f6, float f7, float f8) {
    // The source rect is in bitmap pixels, truncated to ints so 1.7 becomes 1, while the
    // destination uses the first four floats as x, y, width and height in canvas units.
    tmpRect.set((int) f5, (int) f6, (int) (f5 + f7), (int) (f6 + f8));
    tmpRectF.set(f, f2, f3 + f, f4 + f2);
    this.canvas.drawBitmap(bitmap, tmpRect, tmpRectF, currentState().bitmapPaint());
    this.dirty = true;
  }

  @Override
  public Renderer fillShape(DrawableItem drawable, float f, float f2) {
    // Shapes must be CanvasDrawable; each draws itself on the canvas from the two coordinates and
    // the fill paint.
    CanvasDrawable drawableFor = (CanvasDrawable) drawable;
    drawableFor.draw(this.canvas, f, f2, currentState().fillPaint());
    this.dirty = true;
    return this;
  }

  @Override
  public Renderer strokeShape(DrawableItem drawable, float f, float f2) {
    CanvasDrawable drawableFor = (CanvasDrawable) drawable;
    drawableFor.draw(this.canvas, f, f2, currentState().strokePaint());
    this.dirty = true;
    return this;
  }

  @Override
  public Renderer fillPath(VectorPath path) {
    this.canvas.drawPath(((CanvasPath) path).path, currentState().fillPaint());
    this.dirty = true;
    return this;
  }

  @Override
  public Renderer strokePath(VectorPath path) {
    this.canvas.drawPath(((CanvasPath) path).path, currentState().strokePaint());
    this.dirty = true;
    return this;
  }

  @Override
  public Renderer strokeArc(float f, float f2, float f3, float f4, float f5) {
    // Builds the bounding square of a circle centred at (f, f2) with radius f3. Start and sweep
    // are negated because Canvas angles run clockwise on its y-down axis, so a sweep of π/2
    // becomes -90 degrees. The false draws an open arc without lines to the centre.
    tmpRectF.set(f - f3, f2 - f3, f + f3, f2 + f3);
    this.canvas.drawArc(tmpRectF, -MathUtils.toDegrees(f4), -MathUtils.toDegrees(f5), false, currentState().strokePaint());
    this.dirty = true;
    return this;
  }

  @Override
  public Renderer drawLine(float f, float f2, float x2, float y2) {
    this.canvas.drawLine(f, f2, x2, y2, currentState().strokePaint());
    this.dirty = true;
    return this;
  }

  @Override
  public Layout snapshot() {
    Bitmap sourceImg = ((RawImageSource) this.target).getBitmap();
    // Bitmap.copy with false produces a separate immutable bitmap, so later drawing leaves the
    // snapshot unchanged; the snapshot keeps the target's density.
    return new RawImageSource(this.graphics, this.target.getDensity(), sourceImg.copy(sourceImg.getConfig(), false), "<canvas>");
  }

  private RenderState currentState() {
    return this.stateStack.peek();
  }

  /**
   * Scratch rects are shared by every instance and rewritten by each call that uses them.
   */
  private static RectF tmpRectF = new RectF();
  private static Rect tmpRect = new Rect();
  private static Matrix tmpMatrix = new Matrix();

}
