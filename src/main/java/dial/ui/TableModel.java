/*
 * Supplies a grid's row and column counts and the value at each cell.
 */
package dial.ui;

public interface TableModel
{
  int rowCount();
  int columnCount();
  Object cellValue(int rowIndex, int columnIndex);
}
