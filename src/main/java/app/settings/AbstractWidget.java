package app.settings;

import dial.ui.ItemPainter;
import style.StyleContext;

/**
 Abstract base for item painters that carry a set of integer layout settings.
 */
public abstract class AbstractWidget<T extends StyleContext<T>>
   implements ItemPainter<T> {

   /** Number of columns. */
   protected int columns;
   /** Number of rows. */
   protected int rows;
   /** Spacing between items. */
   protected int spacing;
   /** Layout direction. */
   protected int direction;
   /** Maximum number of items. */
   protected int maxItems;

   /**
    Initialize base fields with default values.
    */
   protected AbstractWidget() {
      // Spacing defaults to 3 and direction to 1, while columns, rows and maxItems stay 0 until
      // set. These setters can be overridden, so a subclass override runs here before that
      // subclass's own field initializers.
      setSpacing(3);
      setDirection(1);
   }

   /**
    Set the maximum number of items for this widget.
    @param maxItems Maximum item count.
    */
   public void setMaxItems(int maxItems) {
      this.maxItems = maxItems;
   }

   /**
    Set the number of rows.
    @param rows Number of rows.
    */
   public void setRows(int rows) {
      this.rows = rows;
   }

   /**
    Set the layout direction.
    @param direction Layout direction.
    */
   public void setDirection(int direction) {
      this.direction = direction;
   }

   /**
    Select a value in the widget.
    @param value The value to select.
    */
   public void selectValue(int value) {
      // The label is always null on this path, so every applyValue implementation must accept a
      // null label.
      applyValue(value, null);
   }

   /**
    Set the number of columns.
    @param columns Number of columns.
    */
   public void setColumns(int columns) {
      this.columns = columns;
   }

   /**
    Set the spacing between items.
    @param spacing Spacing between items.
    */
   public void setSpacing(int spacing) {
      this.spacing = spacing;
   }

   /**
    Apply a value to the widget with optional label.
    @param value The value to apply.
    @param label Optional display label.
    */
   public abstract void applyValue(int value, String label);
}
