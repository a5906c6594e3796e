package app.settings;

import dial.ui.Label;
import dial.ui.ResizablePanel;
import geom.Size;
import reactive.BehaviorSubject;
import reactive.Observables;
import reactive.Subject;
import style.Element;
import style.Spacing;
import widgets.ImageSet;

/**
 * A text that a tap turns on and off, with the checkbox glyph of its state when it has images.
 * The state shows as the selected look; without pictures, the style's line under the text (the
 * theme's checkbox styles: the end line's colour at the gap's thickness, thicker when checked)
 * shows the state the style is set for.
 */
public class ToggleWidget extends Label {
	private final BehaviorSubject<Boolean> state = BehaviorSubject.createDefault(false);
	private final Subject<Element> events = Subject.create();
	private final ImageSet images;
	private Spacing.Layer underline;

	public ToggleWidget(String text, ImageSet images) {
		super(text);
		this.images = images;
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

	@Override
	protected Frame createLayout(float hintWidth, float hintHeight) {
		Frame text = super.createLayout(hintWidth, hintHeight);
		return new Frame() {
			@Override
			public Size measure(float maxWidth, float maxHeight) {
				return text.measure(maxWidth, maxHeight);
			}

			@Override
			public void layoutChildren(float x, float y, float width, float height) {
				text.layoutChildren(x, y, width, height);
				if (underline != null) {
					underline.close();
					underline = null;
				}
				Spacing line = styleOf(ResizablePanel.END_LINE);
				if (images == null && line != null) {
					float thickness = styleOf(ResizablePanel.MIN_GAP);
					underline = Spacing.create(line, new Size(width, thickness));
					underline.draw(host, x, y + height - thickness, 0);
				}
			}
		};
	}
}
