package dial.ui;

import functional.Consumer;
import scene.PointerEvent;
import style.Behavior;
import style.Element;
import style.Icon;
import style.StyleKey;

/**
 * A label meant to be tapped: text and/or an icon with a click handler, and handlers of the press
 * and of the release.
 */
public class Button extends Label {
	private Consumer<PointerEvent> onPress, onRelease;

	public Button(String text) {
		super(text);
	}

	public Button(Icon icon) {
		super(icon);
	}

	public Button(Icon icon, String text, StyleKey.HorizontalAlign align) {
		super(icon, text, align);
	}

	/** Shows the button highlighted (selected) or not. */
	public Button setHighlighted(boolean highlighted) {
		setSelected(highlighted);
		return this;
	}

	public Button setOnPress(Consumer<PointerEvent> onPress) {
		this.onPress = onPress;
		return this;
	}

	public Button setOnRelease(Consumer<PointerEvent> onRelease) {
		this.onRelease = onRelease;
		return this;
	}

	@Override
	protected Behavior<Element> createBehavior() {
		Behavior<Element> click = super.createBehavior();
		return new Behavior<Element>(this) {
			@Override
			public void onPress(PointerEvent event) {
				super.onPress(event);
				if (onPress != null) {
					onPress.accept(event);
				}
			}

			@Override
			public boolean onRelease(PointerEvent event) {
				if (onRelease != null) {
					onRelease.accept(event);
				}
				return super.onRelease(event);
			}

			@Override
			public void onClick(PointerEvent event) {
				click.onClick(event);
			}
		};
	}
}
