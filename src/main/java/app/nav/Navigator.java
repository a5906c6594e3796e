package app.nav;

import java.util.HashMap;
import java.util.Map;

import ui.device.ArmingPanel;

/**
 * Moves between the pages of a {@link PageHost}, with the parameter of the page shown, and holds
 * the components the pages share by name.
 *
 * @param <K> the page ids.
 */
public class Navigator<K> {
	final Map<String, Object> components = new HashMap<>();
	private final PageHost<K> pages;

	public Navigator(PageHost<K> pages) {
		this.pages = pages;
	}

	public PageHost<K> getPages() {
		return pages;
	}

	public void register(String name, Object component) {
		components.put(name, component);
	}

	/** The parameter the page shown was opened with. */
	public Object getParam() {
		return pages.param;
	}

	public ArmingPanel getHeader() {
		return pages.header;
	}

	public void show(K id, Object param) {
		pages.selectPage(id, param);
	}

	/** The page of the id, or null when none was added. */
	public Page<K> getPage(K id) {
		return pages.pages.get(id);
	}
}
