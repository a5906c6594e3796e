package platform;

import java.util.ArrayList;
import java.util.List;

import graphics.GraphicsContext;
import graphics.Renderer;
import graphics.ResourceLoader;
import scene.PointerEvent;

/**
 * The host the toolkit runs on: graphics, assets, the screen renderer, frame ticks and pointer
 * input.
 */
public abstract class Platform {
	public enum Type {
		JAVA, ANDROID
	}

	/** Set for small screens; screens then choose their compact layouts. */
	public static boolean compact;

	public interface FrameListener {
		void onFrame(long timeMs);
	}

	public interface PointerListener {
		void onPointer(PointerEvent event);
	}

	private final List<FrameListener> frameListeners = new ArrayList<>();
	private final List<PointerListener> pointerListeners = new ArrayList<>();

	public abstract Type getType();

	public abstract GraphicsContext getGraphics();

	public abstract ResourceLoader getAssets();

	/** The renderer of the screen image, or null before the screen has a size. */
	public abstract Renderer getScreen();

	public void addFrameListener(FrameListener l) {
		frameListeners.add(l);
	}

	public void removeFrameListener(FrameListener l) {
		frameListeners.remove(l);
	}

	public void addPointerListener(PointerListener l) {
		pointerListeners.add(l);
	}

	public void removePointerListener(PointerListener l) {
		pointerListeners.remove(l);
	}

	/** Runs one frame: every frame listener in the order added. */
	public void dispatchFrame(long timeMs) {
		for (FrameListener l : new ArrayList<>(frameListeners)) {
			l.onFrame(timeMs);
		}
	}

	public void dispatchPointer(PointerEvent event) {
		for (PointerListener l : new ArrayList<>(pointerListeners)) {
			l.onPointer(event);
		}
	}
}
