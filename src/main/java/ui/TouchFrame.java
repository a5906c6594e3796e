package ui;

import style.Behavior;
import style.Container;
import style.Panel;

/**
 * A container that is active while a press on it lasts (and the pointer stays on it). Every
 * visible child fills the frame.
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

	@Override
	protected Behavior<TouchFrame> createBehavior() {
		return new Behavior<TouchFrame>(this) {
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
