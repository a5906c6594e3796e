/*
 * Table model over a list with one column: row i holds item i of the list, and any other column
 * reads null.
 */
package dial.ui;

import java.util.List;

public class SingleColumnModel<T> implements TableModel {
	private final List<T> items;

	public SingleColumnModel(List<T> items) {
		this.items = items;
	}

	@Override
	public Object cellValue(int row, int column) {
		return column == 0 ? items.get(row) : null;
	}

	@Override
	public int rowCount() {
		return items.size();
	}

	@Override
	public int columnCount() {
		return 1;
	}
}
