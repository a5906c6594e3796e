package app.layout;

import geom.Size;
import style.Layout;
import style.StyleContext;
import style.StyleParent;

/**
 * A header over a body: the child marked {@link #HEADER} gets the full width at its preferred
 * height at the top, the child marked {@link #BODY} the rest below it.
 */
public class VerticalLayout extends Layout {
	public static final Data HEADER = new Data();
	public static final Data BODY = new Data();

	private static StyleContext<?> find(StyleParent<?> parent, Data key) {
		for (StyleContext<?> child : parent) {
			if (child.isVisible() && child.getLayoutData() == key) {
				return child;
			}
		}
		return null;
	}

	@Override
	public Size computeSize(StyleParent<?> parent, float maxWidth, float maxHeight) {
		Size size = new Size();
		for (Data key : new Data[] {HEADER, BODY}) {
			StyleContext<?> child = find(parent, key);
			if (child != null) {
				Size s = measureChild(child, maxWidth, Math.max(0, maxHeight - size.height));
				size.set(Math.max(size.width, s.width), size.height + s.height);
			}
		}
		return size;
	}

	@Override
	public void layoutChildren(StyleParent<?> parent, float x, float y, float width, float height) {
		StyleContext<?> header = find(parent, HEADER), body = find(parent, BODY);
		float headerHeight = header == null ? 0 : Math.min(height, measureChild(header, width, height).height);
		if (header != null) {
			placeChild(header, x, y, width, headerHeight);
		}
		if (body != null) {
			placeChild(body, x, y + headerHeight, width, height - headerHeight);
		}
	}
}
