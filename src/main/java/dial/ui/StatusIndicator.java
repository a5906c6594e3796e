package dial.ui;

import style.Icon;

/**
 * One icon of a status bar: shown in full while its state is active, faint while it is not.
 */
public class StatusIndicator extends Label {
	private static final float INACTIVE_ALPHA = 0.25f;

	public StatusIndicator(Icon icon) {
		super(icon);
		host.setAlpha(INACTIVE_ALPHA);
	}

	/** Shows the picture given; returns this indicator. */
	public StatusIndicator withStyle(Icon icon) {
		setIcon(icon);
		return this;
	}

	public void setActive(boolean active) {
		host.setAlpha(active ? 1f : INACTIVE_ALPHA);
		repaint();
	}
}
