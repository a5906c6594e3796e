package graphics;

/**
 * Abstract canvas drawing into a target image. Every draw call sets {@link #dirty}; transforms and
 * paint setters do not. All methods return this renderer for chaining.
 */
public abstract class Renderer {
	public enum CapStyle {
		BUTT, ROUND, SQUARE
	}

	public enum EffectStyle {
		NONE, DASHED, DOTTED
	}

	public enum MaskStyle {
		NONE, BLUR
	}

	protected final GraphicsContext graphics;
	protected final Layout target;
	protected boolean dirty;

	protected Renderer(GraphicsContext graphics, Layout target) {
		this.graphics = graphics;
		this.target = target;
	}

	protected abstract Renderer self();

	public Layout getTarget() {
		return target;
	}

	/** Returns whether anything was drawn since the last call, and clears the flag. */
	public boolean takeDirty() {
		boolean was = dirty;
		dirty = false;
		return was;
	}

	public abstract Renderer fillRect(float x, float y, float w, float h);

	public abstract Renderer strokeRect(float x, float y, float w, float h);

	public abstract Renderer fillRoundRect(float x, float y, float w, float h, float radius);

	public abstract Renderer strokeRoundRect(float x, float y, float w, float h, float radius);

	public abstract Renderer fillCircle(float x, float y, float radius);

	public abstract Renderer strokeCircle(float x, float y, float radius);

	public abstract Renderer translate(float dx, float dy);

	public abstract Renderer scale(float sx, float sy);

	/** Turns later drawing by the angle in radians, clockwise on the y-down screen. */
	public abstract Renderer rotate(float radians);

	public abstract Renderer save();

	public abstract Renderer restore();

	/** How fills combine with what is drawn: over it, or inverting it (XOR). */
	public enum BlendMode {
		NORMAL, XOR
	}

	public abstract Renderer setBlendMode(BlendMode mode);

	/** A colour that replaces the colours of the images drawn next, keeping their alpha; 0 for none. */
	public abstract Renderer setTint(int tint);

	/** The paint of a gradient, for {@link #setPaint}. */
	public Object createPaint(app.render.Paints.LinearGradient gradient) {
		return gradient;
	}

	/** Fills with the paint made by createPaint until the next setColor. */
	public abstract Renderer setPaint(Object paint);

	public abstract Renderer setStrokeWidth(float strokeWidth);

	public abstract Renderer setStrokeCap(CapStyle cap);

	public abstract Renderer setStrokeEffect(EffectStyle effect);

	public abstract Renderer setMask(MaskStyle mask);

	public abstract Renderer clear();

	public abstract Renderer setColor(int color);

	public abstract Renderer setAlpha(int alpha);

	public abstract Renderer setTextSize(float textSize);

	public abstract Renderer setFont(Font font);

	public abstract Renderer fillShape(DrawableItem drawable, float x, float y);

	public abstract Renderer strokeShape(DrawableItem drawable, float x, float y);

	public abstract Renderer fillPath(VectorPath path);

	public abstract Renderer strokePath(VectorPath path);

	/** Arc of the circle at (cx, cy), angles in radians, positive counter-clockwise. */
	public abstract Renderer strokeArc(float cx, float cy, float radius, float start, float sweep);

	public abstract Renderer drawLine(float x1, float y1, float x2, float y2);

	public abstract Renderer setStrokeJoin(Stroke.Join join);

	/** Limits later drawing to the rectangle, until the matching restore. */
	public abstract Renderer clipRect(float x, float y, float w, float h);

	/** A new empty path for {@link #fillPath} and {@link #strokePath}. */
	public VectorPath createPath() {
		return graphics.createPath();
	}

	/** Immutable copy of what was drawn so far. */
	public abstract Layout snapshot();

	public Renderer drawImage(Layout image, float x, float y) {
		return drawImage(image, x, y, image.getWidth(), image.getHeight());
	}

	public Renderer drawImage(Layout image, float x, float y, float w, float h) {
		return drawImage(image, x, y, w, h, 0, 0, image.getWidth(), image.getHeight());
	}

	/** Draws the source region (sx, sy, sw, sh) of the image into (x, y, w, h). */
	public Renderer drawImage(Layout image, float x, float y, float w, float h, float sx, float sy, float sw, float sh) {
		image.draw(this, x, y, w, h, sx, sy, sw, sh);
		return self();
	}

	/** Draws text laid out by {@link GraphicsContext#layoutText} with the current colour. */
	public Renderer fillText(TextLayout text, float x, float y) {
		return fillShape(text, x, y);
	}
}
