package ui;

import dial.ui.DelayedGestureHandler;
import reactive.Observables;
import reactive.Subject;
import scene.PointerEvent;
import style.Behavior;
import style.Layout;
import style.Spacing;
import style.StyleContext;
import style.StyleKey;
import style.StyleKey.KeyValue;
import style.StyleSource;
import style.Widget;

/**
 * Base of the control widgets: a container whose touches are a press, a release, a release
 * before the hold delay (alt hold) as {@link DelayedGestureHandler} tells them, and a touch taken
 * away (cancel). Its style sheet comes from {@link #createStyles()}.
 */
public class BaseWidget extends Widget<BaseWidget> {
	/** The widget, each time a press is released on it. */
	protected final Subject<BaseWidget> clicks = Subject.create();
	private final Subject<BaseWidget> cancels = Subject.create();
	private final DelayedGestureHandler<BaseWidget> gestures = new DelayedGestureHandler<>(this) {
		@Override
		public void onClick(PointerEvent event) {
			clicks.emit(BaseWidget.this);
		}

		@Override
		public void onCancel(PointerEvent event) {
			super.onCancel(event);
			cancels.emit(BaseWidget.this);
		}
	};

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

	/** Runs the handler when the press ends before the hold delay. */
	public void setOnAltHold(Observables.Observer<? super StyleContext<?>> handler) {
		gestures.armCommit().subscribe(handler::onChanged);
	}

	/** Runs the handler when the touch is taken away from the widget. */
	public void setOnCancel(Observables.Observer<? super StyleContext<?>> handler) {
		cancels.subscribe(handler::onChanged);
	}

	@Override
	protected Behavior<BaseWidget> createBehavior() {
		return gestures;
	}
}
