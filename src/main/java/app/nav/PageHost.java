package app.nav;

import java.util.HashMap;
import java.util.Map;

import style.SwitchGroup;
import ui.device.ArmingPanel;

/**
 * Holds the pages by id and shows one at a time in the body, under the scene's header. Showing a
 * page (again, or with another parameter) hides the one shown first.
 *
 * @param <K> the page ids.
 */
public class PageHost<K> {
	final Map<K, Page<K>> pages = new HashMap<>();
	final ArmingPanel header;
	private final SwitchGroup body;
	private Page<K> current;
	Object param;

	public PageHost(SwitchGroup body, ArmingPanel header) {
		this.body = body;
		this.header = header;
	}

	@SafeVarargs
	public final void add(Page<K>... added) {
		for (Page<K> page : added) {
			pages.put(page.getPageId(), page);
		}
	}

	public void showPage(K id) {
		selectPage(id, null);
	}

	public void selectPage(K id, Object param) {
		Page<K> page = pages.get(id);
		if (current != null) {
			current.onHide();
		}
		this.param = param;
		current = page;
		page.root.setStyleSheet(page.getStyle());
		body.show(page.root);
		page.onShow();
	}
}
