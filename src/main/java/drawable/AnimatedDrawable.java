package drawable;

import geom.Size;
import graphics.Renderer;
import motion.Animator;
import scene.Node;
import style.StyleContext;

/**
 * A leaf element that draws itself at its {@link #bounds} size and runs animations; it is drawn
 * again on every frame while an animation runs.
 */
public abstract class AnimatedDrawable<T extends AnimatedDrawable<T>> extends StyleContext<T> {
	/** The preferred size. */
	protected final Size bounds = new Size();
	protected final Animator animator = new Animator(this::repaint);
	private final Node canvas = new Node() {
		@Override
		protected void paint(Renderer renderer) {
			draw(renderer, getWidth(), getHeight());
			if (animator.isRunning()) {
				repaint();
			}
		}
	};

	protected AnimatedDrawable() {
		host.add(canvas);
	}

	/** Draws the content in an area of the given size. */
	protected abstract void draw(Renderer canvas, float width, float height);

	/** Called when the element is shown on a stage. */
	protected void onReset() {
	}

	/** Called when the element leaves its stage. */
	protected void onDispose() {
	}

	@Override
	protected void onAttach() {
		animator.attach(getContext().animations);
		onReset();
	}

	@Override
	protected void onDetach() {
		onDispose();
	}

	@Override
	protected Frame createLayout(float hintWidth, float hintHeight) {
		return new Frame() {
			@Override
			public Size measure(float maxWidth, float maxHeight) {
				return new Size(bounds);
			}

			@Override
			public void layoutChildren(float x, float y, float width, float height) {
				canvas.setTranslation(x, y);
				canvas.setSize(width, height);
			}
		};
	}
}
