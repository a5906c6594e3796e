/*
 * Wraps another table model and adds one trailing column whose every cell returns the same fixed
 * value. The row count is left unchanged.
 */
package dial.ui;

class AppendedRowModel implements TableModel {
	private final TableModel inner;
	private final Object extra;

	AppendedRowModel(TableModel inner, Object extra) {
		this.inner = inner;
		this.extra = extra;
	}

	@Override
	public Object cellValue(int row, int column) {
		// Any column at or past the inner count yields the extra value. For example, column 3 of a
		// 3-column inner model does.
		return column < inner.columnCount() ? inner.cellValue(row, column) : extra;
	}

	@Override
	public int rowCount() {
		return inner.rowCount();
	}

	@Override
	public int columnCount() {
		return inner.columnCount() + 1;
	}
}
