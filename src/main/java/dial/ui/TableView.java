/*
 * Shows a TableModel as rows of cells. Each model row becomes a TableColumn panel holding one
 * TableCell per column, and all rows share one GridLayout built from the widths. The rows are
 * stacked in rootLayout, which is optionally wrapped in a vertical ScrollPane. refresh matches the
 * row count, restyles and rebinds every cell, reapplies the selection flags, and shows the header
 * label when there are no rows. REGULAR keeps one selected index in selectionValue, LINKED emits
 * released row indexes on selectionMode, and READONLY adds no row behavior.
 */
package dial.ui;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.layout.GridLayout;
import graphics.Font;
import reactive.BehaviorSubject;
import reactive.Observables;
import reactive.Observable;
import reactive.Subject;
import scene.PointerEvent;
import style.Behavior;
import style.Icon;
import style.Panel;
import style.ScrollPane;
import style.StyleContext;
import style.StyleKey;
import style.StyleParent;
import style.StyleSet;
import style.StyleSource;
import style.ViewBase;
import widgets.ImageSet;

public class TableView extends ViewBase
{
  /**
   * These fields are static and shared by all tables; row and cell constructors read them, so
   * setDefaultStyles affects only rows created afterwards.
   */
  private static StyleSet headerStyle, columnStyle;
  private final Panel rootLayout;
  private final TableModel model;

  private static class TableCell extends Label
  {
    private ImageSet cellFormatter;

    void setCellSelected(boolean selected)
    {
      if (cellFormatter != null)
        this.setIcon(cellFormatter.glyph(selected));

      setFlag(StyleContext.Flag.SELECTED, selected);
      invalidate();
    }

    void bindValue(Object value)
    {
      // Clearing cellFormatter for Icon and plain values stops a later setCellSelected from
      // replacing their icon with a stale glyph.
      if (value instanceof Icon)
      {
        this.cellFormatter = null;
        setIcon((Icon) value).setText(null);
      }
      else if (value instanceof ImageSet)
      {
        this.cellFormatter = (ImageSet) value;
        setIcon(cellFormatter.glyph(isSelected())).setText(null);
      }
      else
      {
        this.cellFormatter = null;
        setIcon(null).setText(value.toString());
      }
    }

    TableCell()
    {
      super(null, null, StyleKey.HorizontalAlign.LEFT);
    }
  }

  public class TableColumn extends Panel
  {
    private Behavior<Panel> rowBehavior;

    /**
     * Returns the state before the call, so callers can tell whether the row was highlighted;
     * cells are touched only when the state changes.
     */
    boolean setRowSelected(boolean selected)
    {
      boolean prev = isSelected();
      if (selected != prev)
      {
        setFlag(StyleContext.Flag.SELECTED, selected);
        for (StyleContext cell : this)
          ((TableCell) cell).setCellSelected(selected);
      }

      return prev;
    }

    @Override protected Class<?> getSelfClass()
    {
      return TableColumn.class;
    }

    /**
     * rowIndex is fixed at creation. setRowCount only adds or removes rows at the end, so every
     * surviving row keeps its index.
     */
    TableColumn(final int rowIndex)
    {
      super(columnLayout);
      if (mode != SelectionMode.READONLY)
      {
        setFlag(StyleContext.Flag.HIT_DESCEND, false);
        setFlag(StyleContext.Flag.HIT_ABSORB, true);
        rowBehavior = new Behavior<Panel>(this)
        {
          @Override public boolean onRelease(PointerEvent event)
          {
            // In LINKED mode the index is emitted only if the row is still highlighted at release,
            // since hovering out or cancelling clears it first.
            if (mode == SelectionMode.LINKED && setRowSelected(false))
              selectionMode.onNext(rowIndex);
            return false;
          }

          @Override public void onCancel(PointerEvent event)
          {
            if (mode == SelectionMode.LINKED)
              setRowSelected(false);
          }

          @Override public void onHover(PointerEvent event, boolean inside)
          {
            if (mode == SelectionMode.LINKED)
              setRowSelected(inside);
          }

          @Override public void onPress(PointerEvent event)
          {
            if (mode == SelectionMode.LINKED)
              setRowSelected(true);
            else
              selectRow(rowIndex);
          }
        };
      }

      StyleContext[] cells = new StyleContext[model.columnCount()];

      for (int i = 0; i < model.columnCount(); i++)
        cells[i] = new TableCell().setStyle(columnStyle);

      addChildren(cells);
      setStyle(TableView.headerStyle);
    }

    @Override protected Behavior<Panel> createBehavior()
    {
      return rowBehavior;
    }
  }

  /**
   * This is a vertical ScrollPane around rootLayout when showHeader is true, or rootLayout itself
   * otherwise.
   */
  private final StyleParent<? extends StyleParent<?>> scrollPane;
  private final GridLayout columnLayout;
  private final Subject<Integer> selectionMode = Subject.create();
  /**
   * Holds the REGULAR-mode selection, or null when no row is selected.
   */
  private final BehaviorSubject<Integer> selectionValue = BehaviorSubject.create(null);
  private final Map<Integer, CellStyler> stylers = new HashMap<>();
  private int rowCount;
  private static ImageSet cellFormatter = ImageSet.DEFAULT;
  private Label header;
  private final SelectionMode mode;

  public enum SelectionMode
  {
    READONLY, REGULAR, LINKED
  }

  private void setRowCount(int r)
  {
    // Growing appends rows numbered from the old count, advancing rowCount inside the loop; going
    // from 3 to 5 creates rows 3 and 4.
    if (r > rowCount)
    {
      TableColumn[] cc = new TableColumn[r - rowCount];

      for (int i = 0; rowCount < r; rowCount++, i++)
        cc[i] = new TableColumn(rowCount);

      rootLayout.addChildren(cc);
    }
    else if (r < rowCount)
    {
      // Shrinking removes index r repeatedly as each removal shifts the next row down; going from
      // 5 to 2 removes index 2 three times, leaving rows 0 and 1.
      if (r == 0)
        rootLayout.clear();
      else
        for (int i = rowCount - r; i > 0; i--)
          rootLayout.removeChild(r);
    }

    rowCount = r;
  }

  private TableColumn rowAt(int index)
  {
    return (TableColumn) rootLayout.getChild(index);
  }

  public static void setDefaultStyles(StyleSet headerStyle, StyleSet columnStyle, ImageSet cellFormatter)
  {
    TableView.columnStyle = columnStyle;
    TableView.headerStyle = headerStyle;
    TableView.cellFormatter = cellFormatter;
  }

  public void scrollToOrigin()
  {
    if (scrollPane instanceof ScrollPane)
      ((ScrollPane) scrollPane).scrollTo(0, 0);
  }

  public BehaviorSubject<Integer> selectionValue()
  {
    return selectionValue;
  }

  /**
   * Each column has one styler, and a second call for the same column replaces the first; it takes
   * effect on the next refresh.
   */
  public TableView putStyler(int column, CellStyler styler)
  {
    stylers.put(column, styler);
    return this;
  }

  public void setBorderStyle(Font font)
  {
    rootLayout.setStyleSheet(StyleSource.builder().with(StyleContext.class, StyleKey.font.withValue(font)).build());
  }

  public void setScale(float scale)
  {
    columnLayout.setScale(scale);
  }

  public TableView(final TableModel model, SelectionMode mode, int[] widths)
  {
    this(model, mode, widths, true);
  }

  public void selectRow(Integer rowIndex)
  {
    // Only REGULAR tables select, reselecting the current index does nothing, and null clears the
    // selection. A non-null index must name an existing row, because rowAt reads that child.
    if (mode != SelectionMode.REGULAR || Objects.equals(rowIndex, selectionValue.get()))
      return;

    if (selectionValue.get() != null)
      rowAt(selectionValue.get()).setRowSelected(false);

    selectionValue.onNext(rowIndex);

    if (selectionValue.get() != null)
      rowAt(selectionValue.get()).setRowSelected(true);
  }

  public void refresh()
  {
    int r = model.rowCount();

    if (r != rowCount)
      setRowCount(r);

    // A selection at or beyond the new row count names a row that no longer exists, so it is
    // cleared before the loop reapplies the flags.
    if (selectionValue.get() != null && selectionValue.get() >= r)
      selectionValue.onNext(null);

    for (int i = 0; i < rowCount; i++)
    {
      TableColumn row = rowAt(i);

      for (int j = 0, n = model.columnCount(); j < n; j++)
      {
        TableCell cell = (TableCell) row.getChild(j);
        Object v = model.cellValue(i, j);
        CellStyler styler = stylers.get(j);

        if (styler != null)
          cell.setStyle(styler.styleFor(v, i, j));

        cell.bindValue(v);
      }

      row.setRowSelected(Objects.equals(selectionValue.get(), i));
    }

    // With no rows the header label replaces the grid.
    setContent(r == 0 ? header : (StyleContext<?>) scrollPane);
  }

  public Observables<Integer> getSelectedIndexes()
  {
    return selectionMode;
  }

  public Label getHeader()
  {
    if (header == null)
      header = new Label("");

    return header;
  }


  public TableView(TableModel model, SelectionMode mode, int[] widths, boolean showHeader)
  {
    if (widths.length != model.columnCount())
      throw new IllegalArgumentException("Column widths does not match model column count " + widths.length + ":" + model.columnCount());

    if (mode == SelectionMode.LINKED)
    {
      // Arrays.copyOf leaves the caller's array unchanged. The extra column gets the formatter's
      // width rounded, so widths {100, 50} with width 23.6 become {100, 50, 24}.
      widths = Arrays.copyOf(widths, widths.length + 1);
      widths[widths.length - 1] = Math.round(cellFormatter.width());
      model = new AppendedRowModel(model, cellFormatter);
    }

    this.mode = mode;
    header = new Label("");
    this.model = model;
    GridLayout.CellBuilder cb = GridLayout.DEFAULT_CELL;
    rootLayout = new Panel(new GridLayout(new GridLayout.CellBuilder[] { cb.newCell() }).build());
    scrollPane = showHeader ? new ScrollPane(rootLayout).setOrientation(ScrollPane.Orientation.VERTICAL) : rootLayout;
    cb = cb.newCell();
    final GridLayout.CellBuilder[] cbs = new GridLayout.CellBuilder[widths.length];

    for (int i = 0, n = widths.length; i < n; i++)
    {
      int w = widths[i];
      // A width of -1 uses the plain cell builder with no fixed width, so {120, -1, 80} gives
      // fixed 120, unfixed, then fixed 80.
      cbs[i] = w != -1 ? cb.width(w).build() : cb;
    }

    columnLayout = new GridLayout(cbs).build();
    rowCount = 0;
    // refresh comes last because building rows reads mode, model and columnLayout, which are all
    // assigned by this point.
    refresh();
  }

  public interface CellStyler
  {
    StyleSet styleFor(Object value, int row, int columnIndex);
  }
}
