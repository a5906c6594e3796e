/*
 * Lays out children in one of two ways. A child without alignment data fills the whole area,
 * padding ignored. A child given data by setAlignment or setCentered is measured against the
 * padded inner area and offset inside it by its horizontal and vertical alignment. The measured
 * size is the largest size among the attached unaligned children, so aligned overlays never make
 * the parent larger.
 */
package dial.ui;

import geometry.Padding;
import geom.Bounds;
import geom.Size;
import style.Layout;
import style.StyleContext;
import style.StyleKey;
import style.StyleParent;

public class CenteredLayoutManager extends Layout {
	private final Padding padding;
	public CenteredLayoutManager() {
		this(Padding.ZERO);
	}

	public CenteredLayoutManager(Padding padding) {
		this.padding = padding;
	}

	/**
	 * Stores the alignment as the context's layout data and returns the same context, so the call
	 * can be chained while building.
	 */
	public static <T extends StyleContext<?>> T setAlignment(
			T context,
			StyleKey.HorizontalAlign horizontal,
			StyleKey.VerticalPos vertical) {
		context.setLayoutData(new CenteredLayoutData(horizontal, vertical));
		return context;
	}

	public static <T extends StyleContext<?>> T setCentered(T context) {
		return setAlignment(context, StyleKey.HorizontalAlign.CENTER, StyleKey.VerticalPos.CENTER);
	}

	public static final class CenteredLayoutData extends Data {
		public final StyleKey.HorizontalAlign horizontal;
		public final StyleKey.VerticalPos vertical;
		public CenteredLayoutData(StyleKey.HorizontalAlign horizontal, StyleKey.VerticalPos vertical) {
			this.horizontal = horizontal;
			this.vertical = vertical;
		}
	}

	// only children without alignment data contribute to the measured size
	@Override
	public Size computeSize(StyleParent<?> parent, float pw, float ph) {
		Size result = new Size();
		for (StyleContext<?> child : parent) {
			// Detached children are skipped both here and in layoutChildren.
			if (!child.isAttached() || (CenteredLayoutData) child.getLayoutData() != null) {
				continue;
			}

			Bounds box = measureChild(child, pw, ph);
			result.width = Math.max(result.width, box.getWidth());
			result.height = Math.max(result.height, box.getHeight());
		}
		return result;
	}

	@Override
	public void layoutChildren(StyleParent<?> parent, float x, float y, float width, float height) {
		// Padding shrinks only the area that aligned children see. With width 100 and horizontal
		// padding 20, they are aligned within 80 and start after the left padding.
		float internalWidth = width - padding.getHorizontal();
		float internalHeight = height - padding.getVertical();
		for (StyleContext<?> child : parent) {
			if (!child.isAttached()) {
				continue;
			}

			CenteredLayoutData data = (CenteredLayoutData) child.getLayoutData();
			if (data != null) {
				Bounds box = measureChild(child, internalWidth, internalHeight);
				float w = box.getWidth();
				float h = box.getHeight();
				float childX = x + padding.getLeft();
				float childY = y + padding.getTop();
				childX += data.horizontal.align(w, internalWidth);
				childY += data.vertical.align(h, internalHeight);
				placeChild(child, childX, childY, w, h);
			} else {
				// Unaligned children always get the full area, without padding.
				placeChild(child, x, y, width, height);
			}
		}
	}
}
