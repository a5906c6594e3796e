package dial.ui;

import geom.Size;
import style.Layout;
import style.StyleContext;
import style.StyleParent;

/**
 * Places the children row by row in equal cells, with gaps between the cells and a margin around
 * them. A hidden child keeps its cell empty.
 */
public class GridLayout extends Layout {
	private final int rows, columns;
	private float hgap, vgap, marginX, marginY;
	private int span;

	public GridLayout(int rows, int columns, float hgap, float vgap) {
		this.rows = rows;
		this.columns = columns;
		this.hgap = hgap;
		this.vgap = vgap;
	}

	/** The section's layout variant; the cells are laid out as the plain grid (0) for each. */
	public GridLayout setSpan(int span) {
		this.span = span;
		return this;
	}

	public GridLayout setGaps(float hgap, float vgap) {
		this.hgap = hgap;
		this.vgap = vgap;
		return this;
	}

	/** Space left and right (x) and above and below (y) the cells. */
	public GridLayout setMargins(float marginX, float marginY) {
		this.marginX = marginX;
		this.marginY = marginY;
		return this;
	}

	/** The size whose cells fit the largest child. */
	@Override
	public Size computeSize(StyleParent<?> parent, float maxWidth, float maxHeight) {
		Size cell = new Size();
		for (StyleContext<?> child : parent) {
			if (child.isVisible()) {
				Size s = measureChild(child, 0, 0);
				cell.set(Math.max(cell.width, s.width), Math.max(cell.height, s.height));
			}
		}
		return new Size(columns * cell.width + (columns - 1) * hgap + 2 * marginX, rows * cell.height + (rows - 1) * vgap + 2 * marginY);
	}

	@Override
	public void layoutChildren(StyleParent<?> parent, float x, float y, float width, float height) {
		float cellW = (width - 2 * marginX - (columns - 1) * hgap) / columns;
		float cellH = (height - 2 * marginY - (rows - 1) * vgap) / rows;
		for (int i = 0, n = Math.min(parent.getChildCount(), rows * columns); i < n; i++) {
			StyleContext<?> child = parent.getChild(i);
			if (child.isVisible()) {
				placeChild(child, x + marginX + (i % columns) * (cellW + hgap), y + marginY + (i / columns) * (cellH + vgap), cellW, cellH);
			}
		}
	}
}
