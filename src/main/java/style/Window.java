package style;

import android.graphics.Color;

import geom.Point;
import geom.Size;
import reactive.Subject;

/**
 * A screen-sized root that shades what lies below it and reports the taps it takes.
 */
public class Window extends RootGroup {
	private final Subject<Window> events = Subject.create();

	public Window(Size size) {
		super(new Panel.StackLayout());
		setViewport(size);
	}

	public Window moveTo(Point position) {
		setPosition(position.getX(), position.getY());
		return this;
	}

	/** Fills the window with the colour at the opacity (0..1). */
	public Window setShade(int color, float alpha) {
		applyStyle(StyleKey.background.withValue(Spacing.color(Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color)))));
		return this;
	}

	/** Emits this window on each tap on it. */
	public Subject<Window> events() {
		return events;
	}

	@Override
	protected Behavior<RootGroup> createBehavior() {
		return new Behavior<RootGroup>(this) {
			@Override
			public void onClick(scene.PointerEvent event) {
				events.onNext(Window.this);
			}
		};
	}
}
