package app.nav;

import java.util.Map;

import app.layout.EdgeLayout;
import geom.Size;
import style.Panel;
import style.StyleContext;
import style.StyleKey.KeyValue;
import style.StyleSource;

/**
 * A screen of the hcx panel, shown by its {@link ScreenStack}: the content fills the screen's area
 * above the rows added along its bottom (the header items' row). The screen's style source styles them while it
 * shows.
 *
 * @param <K> the screen ids.
 */
public abstract class BaseScreen<K> {
	protected final ScreenRouter<K> navigator;
	/** The arguments the screens of one router pass each other by name. */
	protected final Map<String, Object> params;
	final Panel root = new Panel(new EdgeLayout());
	private StyleContext<?> content;

	protected BaseScreen(ScreenRouter<K> navigator) {
		this.navigator = navigator;
		this.params = navigator.params;
	}

	protected void setContent(StyleContext<?> content) {
		if (this.content != null) {
			root.removeChild(this.content);
		}
		this.content = content;
		root.addChild(0, content);
	}

	protected void addChild(StyleContext<?> child) {
		root.add(child.withLayout(EdgeLayout.BOTTOM));
	}

	public void setStyle(KeyValue<?> value) {
		root.applyStyle(value);
	}

	public StyleSource getStyleSource() {
		return null;
	}

	/** The size of the floor map when it has none of its own; none by default. */
	protected Size defaultMapSize() {
		return null;
	}

	protected void onShow() {
	}

	protected void onHide() {
	}

	protected abstract K getScreenId();
}
