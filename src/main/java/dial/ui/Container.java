package dial.ui;

import reactive.Observables;
import reactive.Subject;
import scene.PointerEvent;
import style.Behavior;
import style.Layout;

/**
 * A container that takes taps: a tap anywhere on it is a click, which {@link #clicks()} emits.
 */
public class Container extends style.Container<Container> {
	private final Subject<Container> clicks = Subject.create();

	public Container(Layout layout) {
		super(layout);
	}

	public Observables<Container> clicks() {
		return clicks;
	}

	@Override
	protected Behavior<Container> createBehavior() {
		return new Behavior<Container>(this) {
			@Override
			public void onClick(PointerEvent event) {
				clicks.emit(target);
			}
		};
	}
}
