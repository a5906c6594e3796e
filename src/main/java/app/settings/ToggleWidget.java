package app.settings;

import dial.ui.Label;
import reactive.BehaviorSubject;
import reactive.Observables;
import reactive.Subject;
import style.Element;
import widgets.ImageSet;

/**
 * A text that a tap turns on and off, with the checkbox glyph of its state when it has images.
 * The state shows as the selected look.
 */
public class ToggleWidget extends Label {
	private final BehaviorSubject<Boolean> state = BehaviorSubject.createDefault(false);
	private final Subject<Element> events = Subject.create();

	public ToggleWidget(String text, ImageSet images) {
		super(text);
		state.subscribe(on -> {
			if (images != null) {
				setIcon(images.glyph(on));
			}
			setSelected(on);
		});
		setOnClick(label -> {
			state.set(!state.get());
			events.onNext(this);
		});
	}

	/** The on/off state; setting it changes the look but reports no tap. */
	public BehaviorSubject<Boolean> getBooleanSource() {
		return state;
	}

	/** Emits the toggle after each tap has turned it. */
	public Observables<Element> getEvents() {
		return events;
	}
}
