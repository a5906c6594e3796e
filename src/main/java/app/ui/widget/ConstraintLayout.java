/*
 * Places a container's children in named slots of the space it is given. Leading and trailing
 * children sit side by side at the top-left at preferred size; the start child runs across the
 * top, kept clear of them, and the end child runs across the bottom. Between those, the top and
 * bottom children hug the left and right edges with the center between them, or, when stacked, the
 * three share the width as columns. Each slot shows at most one child.
 */
package app.ui.widget;

import geom.Size;

import java.util.HashMap;
import java.util.Map;

import style.Layout;
import style.StyleContext;
import style.StyleParent;

import ui.StyledText;

public class ConstraintLayout extends Layout {
	private static class ConstraintKey extends Data {
	}

	public static final Data startConstraint = new ConstraintKey();
	public static final Data topConstraint = new ConstraintKey();
	public static final Data centerConstraint = new ConstraintKey();
	public static final Data bottomConstraint = new ConstraintKey();
	public static final Data endConstraint = new ConstraintKey();

	public static final Data leadingConstraint = new ConstraintKey();
	public static final Data trailingConstraint = new ConstraintKey();

	private final int horizontalGap;
	private final int verticalGap;
	private boolean fillHorizontal = true;
	private boolean fillVertical = true;
	private boolean fitToContent = true;
	private boolean stacked = false;
	private boolean reversed = false;

	public ConstraintLayout(int gapWidth, int gapHeight) {
		horizontalGap = gapWidth;
		verticalGap = gapHeight;
	}

	/**
	 * A child without layout data goes to the center slot, and unknown data throws. A later child
	 * with the same constraint replaces the earlier one, so only the last is laid out.
	 */
	private static Map<Data, StyleContext<?>> mapByConstraint(StyleParent<?> container) {
		Map<Data, StyleContext<?>> result = new HashMap<>();

		for (StyleContext<?> child : container) {
			Data constraint = child.getLayoutData();

			if (constraint == null) {
				constraint = centerConstraint;
			} else if (!isKnownConstraint(constraint)) {
				throw new IllegalStateException("Invalid constraint: " + constraint);
			}

			result.put(constraint, child);
		}

		return result;
	}

	private static boolean isKnownConstraint(Data constraint) {
		return constraint == startConstraint || constraint == endConstraint || constraint == topConstraint
				|| constraint == centerConstraint || constraint == bottomConstraint
				|| constraint == leadingConstraint || constraint == trailingConstraint;
	}

	@Override
	public Size computeSize(StyleParent<?> container, float maxWidth, float maxHeight) {
		return new Size(maxWidth, maxHeight);
	}

	/**
	 * Example: leading 20 wide, trailing 16 wide, gap 4. startRow becomes 24, then 24 + 20 = 44,
	 * which is the margin the start child keeps from the left edge. The start and end results y1
	 * and y2 bound the band for the remaining slots; a missing start or end child leaves y or the
	 * bottom edge unchanged.
	 */
	@Override
	public void layoutChildren(StyleParent<?> container, float x, float y, float availableWidth, float availableHeight) {
		Map<Data, StyleContext<?>> map = mapByConstraint(container);

		float left = x;
		float top = y;
		float right = x + availableWidth;
		float bottom = y + availableHeight;

		StyleContext<?> leadingStyle = map.get(leadingConstraint);
		StyleContext<?> trailingStyle = map.get(trailingConstraint);
		float startRow = 0;

		if (leadingStyle != null && leadingStyle.isVisible()) {
			startRow = layoutTop(leadingStyle, top, left);
		}

		if (trailingStyle != null && trailingStyle.isVisible()) {
			startRow += layoutTop(trailingStyle, top, left + startRow);
		}

		StyleContext<?> startStyle = map.get(startConstraint);
		float y1 = layoutVertical(startStyle, y, x, right, bottom, true, startRow);

		StyleContext<?> endStyle = map.get(endConstraint);
		float y2 = layoutVertical(endStyle, y1, x, right, bottom, false, 0);

		StyleContext<?> topStyle = map.get(topConstraint);
		StyleContext<?> centerStyle = map.get(centerConstraint);
		StyleContext<?> bottomStyle = map.get(bottomConstraint);

		if (stacked) {
			layoutStacked(topStyle, centerStyle, bottomStyle, y1, x, right, y2);
		} else {
			float x1 = layoutHorizontal(topStyle, y1, x, right, y2, true);
			float x2 = layoutHorizontal(bottomStyle, y1, x1, right, y2, false);

			layoutCenter(centerStyle, y1, x1, x2, y2);
		}
	}

	/**
	 * The && binds before the ||. The center is centered at its preferred width when fitToContent
	 * is off, or when reversed and wider than the band; in the second case it overhangs both
	 * sides, so width 100 with preferred 140 gives x1 - 20.
	 */
	private void layoutCenter(StyleContext<?> centerStyle, float y1, float x1, float x2, float y2) {
		if (centerStyle == null) {
			return;
		}

		Size prefSize = measureChild(centerStyle, 0, 0);

		float width = x2 - x1;
		float height = y2 - y1;

		if (!fitToContent || reversed && prefSize.getWidth() > width) {
			x1 += (width - prefSize.getWidth()) / 2;
			width = prefSize.getWidth();
		}

		if (!fitToContent) {
			y1 += (height - prefSize.getHeight()) / 2;
			height = prefSize.getHeight();
		}

		placeChild(centerStyle, x1, y1, width, height);
	}

	/**
	 * Returns the width used plus the horizontal gap, so consecutive calls step along the row.
	 */
	private float layoutTop(StyleContext<?> topStyle, float y1, float x1) {
		Size prefSize = measureChild(topStyle, 0, 0);

		placeChild(topStyle, x1, y1, prefSize.getWidth(), prefSize.getHeight());

		return prefSize.getWidth() + horizontalGap;
	}

	/**
	 * No gaps are inserted here. The center gets its preferred width at full height, and top takes
	 * the rest, halved with bottom when both exist. Example: 300 wide with center 60 gives top
	 * 120, center 60, bottom 120.
	 */
	private void layoutStacked(StyleContext<?> topStyle, StyleContext<?> centerStyle, StyleContext<?> bottomStyle,
			float y1, float x1, float x2, float y2) {
		float rowWidth = x2 - x1;
		float rowHeight = y2 - y1;
		float centerWidth = 0;

		if (centerStyle != null) {
			centerWidth = measureChild(centerStyle, 0, rowHeight).getWidth();
			rowWidth -= centerWidth;
		}

		if (topStyle != null) {
			float w2 = bottomStyle != null ? rowWidth / 2 : rowWidth;

			rowWidth -= w2;

			placeChild(topStyle, x1, y1, w2, rowHeight);
			x1 += w2;
		}

		if (centerStyle != null) {
			placeChild(centerStyle, x1, y1, centerWidth, rowHeight);
			x1 += centerWidth;
		}

		if (bottomStyle != null) {
			placeChild(bottomStyle, x1, y1, rowWidth, rowHeight);
		}
	}

	/**
	 * Returns the new inner edge past the child and its gap, or the unchanged edge when the child
	 * is missing.
	 */
	private float layoutHorizontal(StyleContext<?> style, float y1, float x1, float x2, float y2, boolean expand) {
		if (style == null) {
			return !expand ? x2 : x1;
		}

		Size prefSize = measureChild(style, 0, 0);
		float height = y2 - y1;

		if (!fillVertical) {
			y1 += (height - prefSize.getHeight()) / 2;
			height = prefSize.getHeight();
		}

		if (expand) {
			placeChild(style, x1, y1, prefSize.getWidth(), height);
			return x1 + (prefSize.getWidth() + horizontalGap);
		} else {
			placeChild(style, x2 - prefSize.getWidth(), y1, prefSize.getWidth(), height);
			return x2 - (prefSize.getWidth() + horizontalGap);
		}
	}

	private float layoutVertical(StyleContext<?> style, float y1, float x1, float x2, float y2, boolean expand,
			float leftMargin) {
		if (style == null) {
			return !expand ? y2 : y1;
		}

		float width = x2 - x1;
		float reducedWidth = width - leftMargin;
		Size prefSize = measureChild(style, reducedWidth, y2 - y1);

		if (fillHorizontal) {
			if (expand) {
				// Text children keep their full width and take the margin as padding. Other
				// children are shifted and narrowed by it instead.
				if (style instanceof StyledText) {
					StyledText textWidget = (StyledText) style;

					textWidget.setPadding(leftMargin, 0);
				} else if (leftMargin > 0) {
					x1 += leftMargin;
					width = reducedWidth;
				}
			}
		} else {
			// Without fill, a child that fits with the margin on both sides is centered; otherwise
			// it is offset by the margin. Example: width 200, margin 30, preferred 120 fits in
			// 140, so x1 moves 40.
			if (expand && leftMargin > 0) {
				if (prefSize.getWidth() <= width - leftMargin * 2) {
					x1 += (width - prefSize.getWidth()) / 2;
				} else {
					x1 += leftMargin;
				}

				width = prefSize.getWidth();
			} else {
				x1 += (width - prefSize.getWidth()) / 2;
				width = prefSize.getWidth();
			}
		}

		if (expand) {
			placeChild(style, x1, y1, width, prefSize.getHeight());
			return y1 + (prefSize.getHeight() + verticalGap);
		} else {
			placeChild(style, x1, y2 - prefSize.getHeight(), width, prefSize.getHeight());
			return y2 - (prefSize.getHeight() + verticalGap);
		}
	}

	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	public void setStacked(boolean stacked) {
		this.stacked = stacked;
	}
}
