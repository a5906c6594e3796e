package app.nav;

import java.util.HashMap;
import java.util.Map;

import ui.device.ArmingPanel;

/**
 * Moves between the screens of a {@link ScreenStack}; holds the arguments they pass each other.
 *
 * @param <K> the screen ids.
 */
public class ScreenRouter<K> {
	final Map<String, Object> params = new HashMap<>();
	private final ScreenStack<K> stack;

	public ScreenRouter(ScreenStack<K> stack) {
		this.stack = stack;
	}

	/** The header the screens show their titles in. */
	public ArmingPanel current() {
		return stack.toolbar;
	}

	public void navigate(K id) {
		stack.show(id);
	}
}
