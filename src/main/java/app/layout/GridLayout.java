package app.layout;

import java.util.Arrays;

import geom.Size;
import style.Layout;
import style.StyleContext;
import style.StyleParent;

/**
 * Places the children row by row in columns. A column of a fixed width (times the scale) keeps it;
 * the other columns share the rest of the width equally, and are at least as wide as their widest
 * child. Each row is as high as its highest child.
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

	/** Scales the fixed column widths. */
	public GridLayout setScale(float scale) {
		this.scale = scale;
		return this;
	}

	/** The columns' widths: fixed ones, or the widest child; then the rows' heights. */
	private float[][] measure(StyleParent<?> parent) {
		int columns = widths.length, n = parent.getChildCount();
		float[] cols = new float[columns], rows = new float[(n + columns - 1) / columns];
		for (int i = 0; i < n; i++) {
			StyleContext<?> child = parent.getChild(i);
			float fixed = widths[i % columns];
			Size s = child.isVisible() ? measureChild(child, fixed < 0 ? 0 : fixed * scale, 0) : new Size();
			cols[i % columns] = fixed < 0 ? Math.max(cols[i % columns], s.width) : fixed * scale;
			rows[i / columns] = Math.max(rows[i / columns], s.height);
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
		for (int c = 0; c < cols.length && rest > 0; c++) {
			if (widths[c] < 0) {
				cols[c] += rest / free;
			}
		}
		float top = y;
		for (int r = 0; r < m[1].length; r++) {
			float left = x;
			for (int c = 0; c < cols.length && r * cols.length + c < parent.getChildCount(); c++) {
				StyleContext<?> child = parent.getChild(r * cols.length + c);
				if (child.isVisible()) {
					placeChild(child, left, top, cols[c], m[1][r]);
				}
				left += cols[c] + hgap;
			}
			top += m[1][r] + vgap;
		}
	}
}
