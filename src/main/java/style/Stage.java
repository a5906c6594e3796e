package style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import graphics.Renderer;
import platform.Platform;
import scene.Node;
import scene.PointerEvent;

/**
 * Shows element trees on the platform's screen. Each frame it runs the tick listeners, lays out
 * what was invalidated, and draws the scene again when anything in it changed. A press goes to
 * the topmost interactive node under it, which then receives that pointer's moves and release.
 */
public class Stage implements Platform.FrameListener, Platform.PointerListener {
	public final Platform platform;
	/** The scene root; every root element's host is a child of it. */
	public final scene.Container layer = new scene.Container();
	private final List<StyleContext<?>> roots = new ArrayList<>();
	private final List<Platform.FrameListener> ticks = new ArrayList<>();
	private final Map<Integer, Node> captures = new HashMap<>();
	private boolean needsLayout, needsPaint;
	private Renderer screen;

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

	/** Runs the listener on every frame before layout and drawing. */
	public void addTickListener(Platform.FrameListener listener) {
		ticks.add(listener);
	}

	public void removeTickListener(Platform.FrameListener listener) {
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
		for (Platform.FrameListener tick : new ArrayList<>(ticks)) {
			tick.onFrame(timeMs);
		}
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
		Node target;
		if (event.kind == PointerEvent.Kind.DOWN) {
			target = layer.hitTest(event.position.x, event.position.y);
			while (target != null && !target.hasSinks()) {
				target = target.getParent();
			}
			if (target == null) {
				return;
			}
			captures.put(id, target);
		} else if (event.kind == PointerEvent.Kind.MOVE) {
			target = captures.get(id);
		} else {
			target = captures.remove(id);
		}
		if (target != null) {
			target.dispatch(event);
		}
	}

	/** Stops receiving frames and touches. */
	public void dispose() {
		platform.removeFrameListener(this);
		platform.removePointerListener(this);
	}
}
