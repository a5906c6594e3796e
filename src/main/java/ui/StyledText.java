package ui;

import dial.ui.DelayedGestureHandler;
import dial.ui.Label;
import reactive.Observables;
import reactive.Subject;
import scene.PointerEvent;
import style.Behavior;
import style.Element;
import style.Icon;
import style.StyleContext;
import style.StyleKey;

/**
 * The widgets' name for the toolkit's label (an icon and/or a line of text). Touches on it go to
 * the widget under it, unless it is bound: a bound label
 * reports its touches as {@link DelayedGestureHandler} tells them: press, release, hold (the hold
 * delay, then every repeat delay of its style) and the release before the hold delay (alt hold);
 * and a touch taken away (cancel).
 */
public class StyledText extends Label {
	private DelayedGestureHandler<Element> gestures;
	private final Subject<StyleContext<?>> cancels = Subject.create();

	public StyledText(String text) {
		super(text);
		setTouchable(false);
	}

	public StyledText(Icon icon) {
		super(icon);
		setTouchable(false);
	}

	public StyledText(Icon icon, String text, StyleKey.HorizontalAlign align) {
		super(icon, text, align);
		setTouchable(false);
	}

	private DelayedGestureHandler<Element> gestures() {
		if (gestures == null) {
			gestures = new DelayedGestureHandler<>(this) {
				@Override
				public void onCancel(PointerEvent event) {
					super.onCancel(event);
					cancels.emit(StyledText.this);
				}
			};
		}
		return gestures;
	}

	public void bindPress(Observables.Observer<? super StyleContext<?>> handler) {
		gestures().armStart().subscribe(handler::onChanged);
	}

	public void bindRelease(Observables.Observer<? super StyleContext<?>> handler) {
		gestures().armEnd().subscribe(handler::onChanged);
	}

	public void bindHold(Observables.Observer<? super StyleContext<?>> handler) {
		gestures().armTick().subscribe(handler::onChanged);
	}

	public void bindCancel(Observables.Observer<? super StyleContext<?>> handler) {
		gestures();
		cancels.subscribe(handler::onChanged);
	}

	public void bindAltHold(Observables.Observer<? super StyleContext<?>> handler) {
		gestures().armCommit().subscribe(handler::onChanged);
	}

	@Override
	protected Behavior<Element> createBehavior() {
		return gestures != null ? gestures : super.createBehavior();
	}
}
