/*
 * Passes each click on the panel to one optional tap handler, read when the click happens, so a
 * later setOnTap call takes effect at once.
 */
package dial.ui;

import functional.Consumer;
import scene.PointerEvent;
import style.Behavior;
import style.Layout;
import style.Panel;

/**
 * A panel that reports the taps on it.
 */
public class TapPanel extends Panel {
	private Consumer<? super Panel> onTap;

	public TapPanel(Layout layout) {
		super(layout);
	}

	public TapPanel setOnTap(Consumer<? super Panel> onTap) {
		this.onTap = onTap;
		return this;
	}

	@Override
	protected Behavior<Panel> createBehavior() {
		return new Behavior<Panel>(this) {
			@Override
			public void onClick(PointerEvent event) {
				// With no handler set, a click does nothing.
				if (onTap != null) {
					onTap.accept(TapPanel.this);
				}
			}
		};
	}
}
