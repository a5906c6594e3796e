package app.nav;

import java.util.HashMap;
import java.util.Map;

import style.SwitchGroup;
import ui.device.ArmingPanel;

/**
 * Holds the screens by id and shows one at a time in the content, under the scene's header
 * (the toolbar). Showing a screen hides the one shown first.
 *
 * @param <K> the screen ids.
 */
public class ScreenStack<K> {
	final ArmingPanel toolbar;
	private final SwitchGroup content;
	private final Map<K, BaseScreen<K>> screens = new HashMap<>();
	private BaseScreen<K> current;

	public ScreenStack(SwitchGroup content, ArmingPanel toolbar) {
		this.content = content;
		this.toolbar = toolbar;
	}

	public void add(BaseScreen<K> screen) {
		screens.put(screen.getScreenId(), screen);
	}

	public void show(K id) {
		BaseScreen<K> screen = screens.get(id);
		if (current != null) {
			current.onHide();
		}
		current = screen;
		screen.root.setStyleSheet(screen.getStyleSource());
		content.show(screen.root);
		screen.onShow();
	}
}
