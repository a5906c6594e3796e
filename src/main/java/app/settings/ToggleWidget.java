package app.settings;

import dial.ui.Label;
import reactive.BehaviorSubject;
import widgets.ImageSet;

/**
 * A text with a check box (the images' glyph for its state, none without images); a tap flips the
 * state.
 */
public class ToggleWidget extends Label {
	private final BehaviorSubject<Boolean> state = BehaviorSubject.create(false);

	public ToggleWidget(String text, ImageSet images) {
		super(text);
		state.subscribe(on -> setIcon(images != null ? images.glyph(on) : null));
		setOnClick(label -> state.set(!state.get()));
	}

	/** The checked state: read, set and observed. */
	public BehaviorSubject<Boolean> getBooleanSource() {
		return state;
	}
}
