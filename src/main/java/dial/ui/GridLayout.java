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
	private int mode;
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

	/**
	 * Mode 0 keeps a row for every row of cells; any other mode leaves out the rows whose children
	 * are all hidden, so the rows shown share the height.
	 */
	public GridLayout setMode(int mode) {
		this.mode = mode;
		return this;
	}

	/** Whether the row is laid out: always in mode 0, else when one of its children shows. */
	private boolean isShown(StyleParent<?> parent, int row) {
		if (mode == 0) {
			return true;
		}
		for (int i = row * columns, n = Math.min(parent.getChildCount(), (row + 1) * columns); i < n; i++) {
			if (parent.getChild(i).isVisible()) {
				return true;
			}
		}
		return false;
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
		int shown = 0;
		int[] rowOf = new int[rows];
		for (int r = 0; r < rows; r++) {
			rowOf[r] = isShown(parent, r) ? shown++ : -1;
		}
		float cellW = (width - 2 * marginX - (columns - 1) * hgap) / columns;
		float cellH = (height - 2 * marginY - (Math.max(shown, 1) - 1) * vgap) / Math.max(shown, 1);
		for (int i = 0, n = Math.min(parent.getChildCount(), rows * columns); i < n; i++) {
			StyleContext<?> child = parent.getChild(i);
			int row = rowOf[i / columns];
			if (child.isVisible() && row >= 0) {
				placeChild(child, x + marginX + (i % columns) * (cellW + hgap), y + marginY + row * (cellH + vgap), cellW, cellH);
			}
		}
	}
}
