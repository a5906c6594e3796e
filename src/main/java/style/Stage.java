package style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.anim.Timeline;
import graphics.Renderer;
import platform.Platform;
import scene.Node;
import reactive.Signal;
import reactive.Subscription;
import scene.PointerEvent;
import timing.Tick;

/**
 * Shows element trees on the platform's screen. Each frame it runs the tick listeners and the
 * animations (with the time since the stage was made), lays out
 * what was invalidated, and draws the scene again when anything in it changed. A press goes to
 * the topmost interactive node under it, which then receives that pointer's moves and release,
 * unless a drag interceptor above it takes the pointer over once it moves.
 */
public class Stage implements Platform.FrameListener, Platform.PointerListener {
	public final Platform platform;
	/** The scene root; every root element's host is a child of it. */
	public final scene.Container layer = new scene.Container();
	public final Timeline animations = new Timeline();
	private final List<StyleContext<?>> roots = new ArrayList<>();
	private final List<Signal<Tick>> ticks = new ArrayList<>();
	/** Distance a pointer moves before a drag interceptor takes it over. */
	private static final float TAP_SLOP = 10;

	/** A pressed pointer: the node that got the press, and the nearest drag interceptor. */
	private static class Press {
		Node target, interceptor;
		PointerEvent down;
		boolean intercepted;
	}

	private final Map<Integer, Press> captures = new HashMap<>();
	private boolean needsLayout, needsPaint;
	private Renderer screen;
	private long startTime = -1, lastTime;

	public Stage(Platform platform) {
		this.platform = platform;
		layer.setOnInvalidate(() -> needsPaint = true);
		platform.addFrameListener(this);
		platform.addPointerListener(this);
	}

	/** Shows the element over the whole screen, above the roots added before. */
	public <C extends StyleContext<?>> C add(C root) {
		roots.add(root);
		layer.add(root.host);
		root.attach(this);
		requestLayout();
		return root;
	}

	public void remove(StyleContext<?> root) {
		if (roots.remove(root)) {
			root.detach();
			root.host.close();
		}
	}

	/**
	 * Gives the listener every frame's tick (milliseconds since the stage was made, and since the
	 * previous frame) before the animations, layout and drawing, until the returned subscription
	 * is closed.
	 */
	public Subscription addTickListener(Signal<Tick> listener) {
		ticks.add(listener);
		return () -> removeTickListener(listener);
	}

	public void removeTickListener(Signal<Tick> listener) {
		ticks.remove(listener);
	}

	void requestLayout() {
		needsLayout = true;
	}

	public float getWidth() {
		return screen == null ? 0 : screen.getTarget().getWidth();
	}

	public float getHeight() {
		return screen == null ? 0 : screen.getTarget().getHeight();
	}

	@Override
	public void onFrame(long timeMs) {
		if (startTime < 0) {
			startTime = lastTime = timeMs;
		}
		Tick tick = new Tick(timeMs - startTime, timeMs - lastTime);
		lastTime = timeMs;
		for (Signal<Tick> listener : new ArrayList<>(ticks)) {
			listener.onSignal(tick);
		}
		animations.ticker.onSignal(tick);
		Renderer current = platform.getScreen();
		if (current == null) {
			return;
		}
		if (current != screen) {
			screen = current;
			needsLayout = needsPaint = true;
		}
		if (needsLayout) {
			needsLayout = false;
			for (StyleContext<?> root : new ArrayList<>(roots)) {
				root.setBounds(0, 0, getWidth(), getHeight());
			}
		}
		if (needsPaint) {
			needsPaint = false;
			layer.renderRoot(screen);
		}
	}

	@Override
	public void onPointer(PointerEvent event) {
		int id = event.item.pointerId;
		Press press;
		if (event.kind == PointerEvent.Kind.DOWN) {
			press = new Press();
			press.down = event;
			for (Node n = layer.hitTest(event.position.x, event.position.y); n != null; n = n.getParent()) {
				if (press.target == null && n.hasSinks()) {
					press.target = n;
				}
				if (press.interceptor == null && n.getDragInterceptor() != null) {
					press.interceptor = n;
				}
			}
			if (press.target == null && press.interceptor == null) {
				return;
			}
			captures.put(id, press);
		} else {
			press = event.kind == PointerEvent.Kind.MOVE ? captures.get(id) : captures.remove(id);
			if (press == null) {
				return;
			}
			if (!press.intercepted && press.interceptor != null && (press.target == null
					|| event.kind == PointerEvent.Kind.MOVE && event.position.distance(press.down.position) > TAP_SLOP)) {
				press.intercepted = true;
				if (press.target != null) {
					press.target.dispatch(new PointerEvent(PointerEvent.Kind.CANCEL, id, event.position.x, event.position.y, event.time));
				}
				press.interceptor.dispatch(press.down, press.interceptor.getDragInterceptor());
			}
		}
		if (press.intercepted) {
			press.interceptor.dispatch(event, press.interceptor.getDragInterceptor());
		} else if (press.target != null) {
			press.target.dispatch(event);
		}
	}

	/** Stops receiving frames and touches. */
	public void dispose() {
		platform.removeFrameListener(this);
		platform.removePointerListener(this);
	}
}
