package ui;

import dial.ui.DelayedGestureHandler;
import reactive.Observables;
import style.Behavior;
import style.Layout;
import style.Spacing;
import style.StyleContext;
import style.StyleKey;
import style.StyleKey.KeyValue;
import style.StyleSource;
import style.Widget;

/**
 * Base of the control widgets: a container whose touches are a press, a release, a hold (after
 * the hold delay) and a cancelled hold (released before the delay). Its style sheet comes from
 * {@link #createStyles()}.
 */
public class BaseWidget extends Widget<BaseWidget> {
	private final DelayedGestureHandler<BaseWidget> gestures = new DelayedGestureHandler<>(this);

	public BaseWidget(Layout layout) {
		super(layout);
		behavior = gestures;
		setStyleSheet(createStyles());
	}

	/** The widget's style sheet; none by default. */
	public StyleSource createStyles() {
		return null;
	}

	public BaseWidget applyLayoutStyle(KeyValue<?> value) {
		return applyStyle(value);
	}

	public BaseWidget setBackground(Spacing background) {
		return applyStyle(StyleKey.background.withValue(background));
	}

	public void setOnPress(Observables.Observer<? super StyleContext<?>> handler) {
		gestures.armStart().subscribe(handler::onChanged);
	}

	public void setOnRelease(Observables.Observer<? super StyleContext<?>> handler) {
		gestures.armEnd().subscribe(handler::onChanged);
	}

	/** Runs the handler when the press is held for the hold delay. */
	public void setOnAltHold(Observables.Observer<? super StyleContext<?>> handler) {
		gestures.armTick().subscribe(handler::onChanged);
	}

	/** Runs the handler when the press ends before the hold delay (the hold is cancelled). */
	public void setOnCancel(Observables.Observer<? super StyleContext<?>> handler) {
		gestures.armCommit().subscribe(handler::onChanged);
	}

	@Override
	protected Behavior<BaseWidget> createBehavior() {
		return gestures;
	}
}
