package app.layout;

import geom.Size;
import style.Layout;
import style.StyleContext;
import style.StyleParent;

/**
 * Places children along the edges: {@link #TOP} and {@link #BOTTOM} span the width at their
 * preferred height, {@link #START} and {@link #END} sit left and right of the middle band at their
 * preferred width, and {@link #CENTER} (also any child without edge data) fills what is left.
 * Parts that are present are set apart by the gaps.
 */
public class EdgeLayout extends Layout {
	public static final Data TOP = new Data(), BOTTOM = new Data(), START = new Data(), END = new Data(), CENTER = new Data();

	private float hgap, vgap;

	public EdgeLayout() {
	}

	/** The same gap both ways. */
	public EdgeLayout(float gap) {
		setGap(gap, gap);
	}

	public EdgeLayout setGap(float hgap, float vgap) {
		this.hgap = hgap;
		this.vgap = vgap;
		return this;
	}

	private static StyleContext<?> find(StyleParent<?> parent, Data edge) {
		for (StyleContext<?> child : parent) {
			Data data = child.getLayoutData();
			if (child.isVisible() && (data == edge || edge == CENTER && data != TOP && data != BOTTOM && data != START && data != END)) {
				return child;
			}
		}
		return null;
	}

	private Size size(StyleContext<?> child, float maxWidth, float maxHeight) {
		return child == null ? new Size() : measureChild(child, maxWidth, maxHeight);
	}

	private static float gap(StyleContext<?> child, float gap) {
		return child == null ? 0 : gap;
	}

	@Override
	public Size computeSize(StyleParent<?> parent, float maxWidth, float maxHeight) {
		StyleContext<?> top = find(parent, TOP), bottom = find(parent, BOTTOM), start = find(parent, START), end = find(parent, END), center = find(parent, CENTER);
		Size t = size(top, maxWidth, maxHeight), b = size(bottom, maxWidth, maxHeight), s = size(start, maxWidth, maxHeight), e = size(end, maxWidth, maxHeight);
		Size c = size(center, Math.max(0, maxWidth - s.width - e.width), maxHeight);
		float middleWidth = s.width + gap(start, hgap) + c.width + gap(end, hgap) + e.width;
		float middleHeight = Math.max(c.height, Math.max(s.height, e.height));
		return new Size(Math.max(middleWidth, Math.max(t.width, b.width)), t.height + gap(top, vgap) + middleHeight + gap(bottom, vgap) + b.height);
	}

	@Override
	public void layoutChildren(StyleParent<?> parent, float x, float y, float width, float height) {
		StyleContext<?> top = find(parent, TOP), bottom = find(parent, BOTTOM), start = find(parent, START), end = find(parent, END), center = find(parent, CENTER);
		float topHeight = size(top, width, height).height, bottomHeight = size(bottom, width, height).height;
		if (top != null) {
			placeChild(top, x, y, width, topHeight);
		}
		if (bottom != null) {
			placeChild(bottom, x, y + height - bottomHeight, width, bottomHeight);
		}
		float my = y + topHeight + gap(top, vgap);
		float mh = height - topHeight - gap(top, vgap) - bottomHeight - gap(bottom, vgap);
		float startWidth = size(start, width, mh).width, endWidth = size(end, width, mh).width;
		if (start != null) {
			placeChild(start, x, my, startWidth, mh);
		}
		if (end != null) {
			placeChild(end, x + width - endWidth, my, endWidth, mh);
		}
		if (center != null) {
			float cx = x + startWidth + gap(start, hgap);
			placeChild(center, cx, my, x + width - endWidth - gap(end, hgap) - cx, mh);
		}
	}
}
