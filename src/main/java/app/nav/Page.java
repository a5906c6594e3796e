package app.nav;

import java.util.Map;

import app.layout.EdgeLayout;
import style.Panel;
import style.StyleContext;
import style.StyleKey.KeyValue;
import style.StyleSource;

/**
 * A page of the verso panel, shown by its {@link PageHost}: the content over the shared toolbar.
 * The page's style source styles both while it shows.
 *
 * @param <K> the page ids.
 */
public abstract class Page<K> {
	protected final Navigator<K> navigator;
	/** The components registered with the navigator, by name. */
	protected final Map<String, Object> components;
	final Panel root = new Panel(new EdgeLayout());
	private StyleContext<?> content;

	protected Page(Navigator<K> navigator) {
		this.navigator = navigator;
		this.components = navigator.components;
	}

	protected void setContent(StyleContext<?> content) {
		if (this.content != null) {
			root.removeChild(this.content);
		}
		this.content = content;
		root.add(content.withLayout(EdgeLayout.CENTER));
	}

	/** Places the toolbar at the bottom of this page (taking it from the page that had it). */
	protected void setToolbar(StyleContext<?> toolbar) {
		root.add(toolbar.withLayout(EdgeLayout.BOTTOM));
	}

	public void setStyle(KeyValue<?> value) {
		root.applyStyle(value);
	}

	public StyleSource getStyle() {
		return null;
	}

	protected void onShow() {
	}

	protected void onHide() {
	}

	protected abstract K getPageId();
}
