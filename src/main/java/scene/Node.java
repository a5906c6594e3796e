package scene;

import java.util.ArrayList;
import java.util.List;

import geom.Point;
import graphics.Colors;
import events.Source;
import graphics.Renderer;

/**
 * A drawable in the scene graph: a position in its parent, a size, a depth (higher draws later), an
 * opacity, and the pointer sinks that receive the touches on it. As an animation source its value
 * is the opacity.
 */
public abstract class Node implements Source {
	/** Where the node's origin lies on its content. */
	public enum Align {
		TOP_LEFT, CENTER
	}

	protected Container parent;
	protected float x, y, width, height;
	protected float depth;
	private float originX, originY;
	protected float alpha = 1;
	protected boolean visible = true;
	protected boolean interactive;
	protected boolean clip;
	/** Takes over a pointer pressed on a descendant once it moves; see {@link #setDragInterceptor}. */
	private PointerSink dragInterceptor;
	private float rotation;
	private final List<PointerSink> sinks = new ArrayList<>();
	private final List<PointerRouter.Listener> routers = new ArrayList<>();
	/** Opacity in effect while painting: this node's alpha times its ancestors'. */
	private float paintAlpha = 1;

	/** Paints the content in local coordinates, from (0, 0) to (width, height). */
	protected abstract void paint(Renderer renderer);

	void render(Renderer renderer, float parentAlpha) {
		if (!visible || alpha <= 0) {
			return;
		}
		paintAlpha = parentAlpha * alpha;
		renderer.save();
		renderer.translate(x, y);
		if (rotation != 0) {
			renderer.rotate(rotation);
		}
		if (clip) {
			renderer.clipRect(0, 0, width, height);
		}
		paint(renderer);
		renderer.restore();
	}

	/** The colour with its alpha scaled by the opacity in effect, for painters. */
	protected int applyAlpha(int color) {
		return paintAlpha >= 1 ? color : Colors.withAlpha(color, Math.round(Colors.alpha(color) * paintAlpha));
	}

	protected float getPaintAlpha() {
		return paintAlpha;
	}

	/** Asks the scene for a new frame. */
	public void invalidate() {
		if (parent != null) {
			parent.invalidate();
		}
	}

	public Container getParent() {
		return parent;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getDepth() {
		return depth;
	}

	public Node setTranslation(float x, float y) {
		this.x = x;
		this.y = y;
		invalidate();
		return this;
	}

	/** Sets the point of the node that {@link #moveTo} places. */
	public Node setOrigin(float ox, float oy) {
		float px = x + originX, py = y + originY;
		originX = ox;
		originY = oy;
		return moveTo(px, py);
	}

	/** Places the node's origin at the point. */
	public Node moveTo(float px, float py) {
		return setTranslation(px - originX, py - originY);
	}

	public Node setX(float x) {
		return setTranslation(x, y);
	}

	public Node setY(float y) {
		return setTranslation(x, y);
	}

	public Node setWidth(float width) {
		return setSize(width, height);
	}

	public Node setHeight(float height) {
		return setSize(width, height);
	}

	public Node setSize(float width, float height) {
		this.width = width;
		this.height = height;
		invalidate();
		return this;
	}

	public Node setDepth(float depth) {
		this.depth = depth;
		if (parent != null) {
			parent.sort();
		}
		invalidate();
		return this;
	}

	/** Turns the drawing about the node's origin by the angle in radians (touches are not turned). */
	public Node setRotation(float radians) {
		rotation = radians;
		invalidate();
		return this;
	}

	public Node setAlpha(float alpha) {
		this.alpha = alpha;
		invalidate();
		return this;
	}

	public float getAlpha() {
		return alpha;
	}

	@Override
	public float getValue() {
		return alpha;
	}

	@Override
	public void setValue(float value) {
		setAlpha(value);
	}

	public Node setVisible(boolean visible) {
		this.visible = visible;
		invalidate();
		return this;
	}

	public boolean isVisible() {
		return visible;
	}

	/** Whether drawing (and hits) of the content stop at the node's bounds. */
	public Node setClip(boolean clip) {
		this.clip = clip;
		invalidate();
		return this;
	}

	/**
	 * Sets the sink that takes over a pointer pressed on this node or a descendant once the pointer
	 * has moved further than a tap: the pressed node gets a cancel, the interceptor a press at the
	 * first position and the moves that follow (as a scroll pane does).
	 */
	public void setDragInterceptor(PointerSink interceptor) {
		this.dragInterceptor = interceptor;
	}

	public PointerSink getDragInterceptor() {
		return dragInterceptor;
	}

	public Node setInteractive(boolean interactive) {
		this.interactive = interactive;
		return this;
	}

	public boolean isInteractive() {
		return interactive;
	}

	/** Whether the local point lies on this node. */
	public boolean contains(float lx, float ly) {
		return lx >= 0 && ly >= 0 && lx < width && ly < height;
	}

	/** The deepest interactive node at the local point, or null. */
	public Node hitTest(float lx, float ly) {
		return visible && interactive && contains(lx, ly) ? this : null;
	}

	/** Converts a point in screen units into this node's coordinates. */
	public Point toLocal(Point screen, Point out) {
		float lx = screen.x, ly = screen.y;
		for (Node n = this; n != null; n = n.parent) {
			lx -= n.x;
			ly -= n.y;
		}
		return out.set(lx, ly);
	}

	/**
	 * Adds a receiver of the pointer events on this node, which makes it take touches; the returned
	 * action removes it.
	 */
	public Runnable subscribe(PointerSink sink) {
		sinks.add(sink);
		interactive = true;
		return () -> sinks.remove(sink);
	}

	/** Adds a receiver of the mouse over this node; the returned action removes it. */
	public Runnable subscribe(PointerRouter.Listener listener) {
		routers.add(listener);
		return () -> routers.remove(listener);
	}

	public boolean hasSinks() {
		return !sinks.isEmpty();
	}

	/** Hands the event to every sink, with {@link PointerEvent#local} in this node's coordinates. */
	public void dispatch(PointerEvent event) {
		for (PointerSink sink : new ArrayList<>(sinks)) {
			dispatch(event, sink);
		}
	}

	/** Hands the event to one sink, with {@link PointerEvent#local} in this node's coordinates. */
	public void dispatch(PointerEvent event, PointerSink sink) {
		toLocal(event.position, event.local);
		switch (event.kind) {
		case DOWN:
			sink.onDown(event);
			break;
		case MOVE:
			sink.onMove(event);
			break;
		case UP:
			sink.onUp(event);
			break;
		default:
			sink.onCancel(event);
		}
	}

	/** Adds this node to the container at the position and depth. */
	public void addTo(Container container, float x, float y, float depth) {
		setTranslation(x, y);
		setDepth(depth);
		container.add(this);
	}

	/** Removes this node from its parent. */
	public void close() {
		if (parent != null) {
			parent.remove(this);
		}
	}
}
