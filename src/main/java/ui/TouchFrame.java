package ui;

import dial.ui.DelayedGestureHandler;
import reactive.Observables;
import style.Behavior;
import style.Container;
import style.Panel;

/**
 * A container that is active while a press on it lasts (and the pointer stays on it). Every
 * visible child fills the frame. Its gestures are signals: pressed and released, clicked (released
 * before the hold delay) and longClicked (held for the delay).
 */
public class TouchFrame extends Container<TouchFrame> {
	protected final FrameKind kind;
	private boolean active;

	public TouchFrame(FrameKind kind) {
		super(new Panel.StackLayout());
		this.kind = kind;
	}

	/** Whether the frame is pressed. */
	public boolean isActive() {
		return active;
	}

	/** Called when the frame becomes active or inactive. */
	protected void onPressStateChanged() {
		repaint();
	}

	private DelayedGestureHandler<TouchFrame> gestures() {
		if (behavior == null) {
			behavior = createBehavior();
		}
		return (DelayedGestureHandler<TouchFrame>) behavior;
	}

	public Observables<TouchFrame> pressed() {
		return gestures().armStart();
	}

	public Observables<TouchFrame> released() {
		return gestures().armEnd();
	}

	public Observables<TouchFrame> clicked() {
		return gestures().armCommit();
	}

	public Observables<TouchFrame> longClicked() {
		return gestures().armTick();
	}

	@Override
	protected Behavior<TouchFrame> createBehavior() {
		return new DelayedGestureHandler<TouchFrame>(this) {
			@Override
			protected boolean setHighlighted(boolean highlighted) {
				boolean was = active;
				if (was != highlighted) {
					active = highlighted;
					onPressStateChanged();
				}
				return was;
			}
		};
	}
}
