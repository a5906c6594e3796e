package app.layout;

import java.util.Arrays;

import geom.Size;
import style.Layout;
import style.StyleContext;
import style.StyleParent;

/**
 * Places the children row by row in columns. A column of a fixed width (times the scale) keeps it,
 * one of width 0 is as wide as its widest child; the other columns share the rest of the width
 * equally, and are at least as wide as their widest child where the width has room (else they shrink
 * to what it leaves). Each row is as high as its highest child.
 */
public class GridLayout extends Layout {
	/** A column whose width follows the children. */
	public static final CellBuilder DEFAULT_CELL = new CellBuilder(-1);

	private final float[] widths;
	private float hgap, vgap, scale = 1;

	/** Describes one column. */
	public static final class CellBuilder {
		final float width;

		CellBuilder(float width) {
			this.width = width;
		}

		public CellBuilder newCell() {
			return new CellBuilder(-1);
		}

		public CellBuilder width(float width) {
			return new CellBuilder(width);
		}

		public CellBuilder build() {
			return this;
		}
	}

	/** Columns whose width follows the children. */
	public GridLayout(int columns) {
		widths = new float[columns];
		Arrays.fill(widths, -1);
	}

	public GridLayout(CellBuilder[] cells) {
		widths = new float[cells.length];
		for (int i = 0; i < cells.length; i++) {
			widths[i] = cells[i].width;
		}
	}

	public GridLayout build() {
		return this;
	}

	public GridLayout setGaps(float hgap, float vgap) {
		this.hgap = hgap;
		this.vgap = vgap;
		return this;
	}

	/** Scales the fixed column widths by the percent (TimerChannelScreen's 80f). */
	public GridLayout setScale(float scale) {
		this.scale = scale / 100;
		return this;
	}

	/** Layout data of a child that takes several cells of its row. */
	private static final class Span extends Data {
		final int cells;

		Span(int cells) {
			this.cells = cells;
		}
	}

	/** Gives the child the cells of its row from its own on (one when cells is 1). */
	public static <T extends StyleContext<?>> T span(T child, int cells) {
		child.setLayoutData(cells > 1 ? new Span(cells) : null);
		return child;
	}

	private int cellsOf(StyleContext<?> child, int column) {
		Data data = child.getLayoutData();
		return data instanceof Span ? Math.min(((Span) data).cells, widths.length - column) : 1;
	}

	/** The columns' widths: fixed ones, or the widest child; then the rows' heights. */
	private float[][] measure(StyleParent<?> parent) {
		int columns = widths.length, n = parent.getChildCount(), cells = 0;
		for (int i = 0; i < n; i++) {
			cells += cellsOf(parent.getChild(i), cells % columns);
		}
		float[] cols = new float[columns], rows = new float[(cells + columns - 1) / columns];
		for (int i = 0, k = 0; i < n; i++) {
			StyleContext<?> child = parent.getChild(i);
			int span = cellsOf(child, k % columns);
			float fixed = widths[k % columns];
			Size s = child.isVisible() ? measureChild(child, fixed <= 0 ? 0 : fixed * scale, 0) : new Size();
			// A child over several cells leaves the columns' widths to the others.
			if (span == 1) {
				cols[k % columns] = fixed <= 0 ? Math.max(cols[k % columns], s.width) : fixed * scale;
			}
			rows[k / columns] = Math.max(rows[k / columns], s.height);
			k += span;
		}
		return new float[][] {cols, rows};
	}

	private static float sum(float[] values, float gap) {
		float total = Math.max(0, values.length - 1) * gap;
		for (float v : values) {
			total += v;
		}
		return total;
	}

	@Override
	public Size computeSize(StyleParent<?> parent, float maxWidth, float maxHeight) {
		float[][] m = measure(parent);
		return new Size(sum(m[0], hgap), sum(m[1], vgap));
	}

	@Override
	public void layoutChildren(StyleParent<?> parent, float x, float y, float width, float height) {
		float[][] m = measure(parent);
		float[] cols = m[0];
		int free = 0;
		float rest = width - sum(cols, hgap);
		for (float w : widths) {
			free += w < 0 ? 1 : 0;
		}
		for (int c = 0; c < cols.length && rest != 0; c++) {
			if (widths[c] < 0) {
				cols[c] = Math.max(0, cols[c] + rest / free);
			}
		}
		float[] tops = new float[m[1].length];
		for (int r = 1; r < tops.length; r++) {
			tops[r] = tops[r - 1] + m[1][r - 1] + vgap;
		}
		for (int i = 0, k = 0; i < parent.getChildCount(); i++) {
			StyleContext<?> child = parent.getChild(i);
			int c = k % cols.length, span = cellsOf(child, c);
			float left = x, w = (span - 1) * hgap;
			for (int j = 0; j < c; j++) {
				left += cols[j] + hgap;
			}
			for (int j = c; j < c + span; j++) {
				w += cols[j];
			}
			if (child.isVisible()) {
				placeChild(child, left, y + tops[k / cols.length], w, m[1][k / cols.length]);
			}
			k += span;
		}
	}
}
