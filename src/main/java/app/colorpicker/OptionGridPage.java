/*
 * Dialog that shows one button per Descriptor and returns the index of the one chosen. The
 * constructor picks one of four layouts from the display argument; each builds its container,
 * fills buttons[] so that buttons[i] belongs to items[i], and calls arrangeRows to set the padding
 * and cap the width. selectListener finds the clicked button in buttons[] and completes with its
 * index, while the generic completion path cancels. getResult opens the dialog and returns its
 * Result.
 */
package app.colorpicker;

import style.ActionStyle;

import assets.StyleRegistry;

import app.layout.FlowLayout;
import app.layout.ScaleFlowLayout;

import app.model.Descriptor;

import flags.ScreenFlags;

import dial.ui.GridLayout;
import dial.ui.OptionItem;

import reactive.Observables;
import reactive.Result;

import style.Panel;
import style.StyleKey;
import style.TextStyle;
import style.Element;

public class OptionGridPage extends DialogBase<Integer> {

    /**
     * Parallel to buttons: index i in both arrays refers to the same choice, and that index is the
     * dialog's result.
     */
    private Descriptor[] items;
    private OptionItem[] buttons;
    private final Observables.Observer<Element> selectListener = new Observables.Observer<Element>() {
        @Override
        public void onChanged(Element widget) {
            // Linear search by identity; a widget not in buttons[] completes nothing.
            for (int i = 0, count = items.length; i < count; ++i) {
                if (widget == buttons[i]) {
                    complete(i);
                    break;
                }
            }
        }
    };

    public OptionGridPage(String caption, Descriptor[] items, int display) {
        this.items = items;
        buttons = new OptionItem[items.length];

        setContentPane(new Panel(ScaleFlowLayout.startAligned()
                .setMaxPerLine(0)));

        // display must be 0 to 3; any other value throws before the title is set.
        switch (display) {
            case 0:
                layoutCentered();
                break;
            case 1:
                layoutFlowRows();
                break;
            case 2:
                layoutTwoColumns();
                break;
            case 3:
                layoutSingleRow();
                break;
            default:
                throw new IllegalArgumentException();
        }

        setTitle(caption);
        showCancelButtons();
    }

    /**
     * Caps the dialog width at the given size plus both side margins, e.g. 300 becomes 360.
     */
    private void arrangeRows(Panel container, float maxWidth, boolean allowScale) {
        if (allowScale) {
            container.setLayoutData(ScaleFlowLayout.getFitScale());
        }

        final int sideMargin = 30;
        final int margin = 12;
        final float listMargin = sideMargin * 2;

        setPadding(sideMargin, margin);
        setMaxWidth(maxWidth + listMargin);
    }

    private void layoutFlowRows() {
        final StyleRegistry styles = StyleRegistry.getInstance();
        final TextStyle baseTextStyle = styles.defaultStyle();
        final float baseFontSize = baseTextStyle.font.size;
        final int itemCount = items.length;
        // Usable height is 232 in portrait and 440 in landscape after subtracting 2 * 20.
        final int availHeight = (int) ((ScreenFlags.portrait ? 272 : 480) - 2 * 20);
        final float lineSize = (20 + baseFontSize);
        final int maxRows = (int) (availHeight / lineSize);
        // Example in landscape with a 20 font: lineSize 40 and maxRows 11, so 25 items give
        // rowCount 3, colCount 9 and maxWidth 9 * 40 - 20 = 340. With no items both counts stay 0
        // and no division happens.
        final int rowCount = itemCount == 0 ? 0 : (itemCount + maxRows - 1) / maxRows;
        final int colCount = itemCount == 0 ? 0 : (itemCount + rowCount - 1) / rowCount;
        final float maxWidth = colCount * lineSize - 20;

        final int buttonMargin = 20;
        final FlowLayout rowLayout = new FlowLayout()
                .setSpacingXY(buttonMargin, buttonMargin)
                .setFixedWidth(maxWidth);
        final Panel rowContainer = new Panel(rowLayout)
                .applyStyle(StyleKey.horizontalAlign.centerValue);

        addChildren(rowContainer);

        for (int i = 0; i < itemCount; ++i) {
            // A style registered under the item's caption wins; otherwise the default text style
            // is used.
            final TextStyle textStyle = styles.lookupStyle(items[i].caption);

            TextStyle style = baseTextStyle;
            if (textStyle != null) {
                style = textStyle;
            }

            buttons[i] = new OptionItem(style);
            buttons[i].addListener(selectListener);
            // setActionStyle is called only when the item has a detail.
            ActionStyle detail = items[i].detail;
            if (detail != null) {
                buttons[i].setActionStyle(detail);
            }
            rowContainer.addChild(buttons[i]);
        }
        arrangeRows(rowContainer, maxWidth, true);
    }

    private void layoutTwoColumns() {
        final int itemCount = items.length;

        // Landscape switches to two columns only above four items; portrait always uses one.
        final int lineCount = ScreenFlags.portrait ? 1 : itemCount > 4 ? 2 : 1;
        // Two columns need ceil(n / 2) rows, so 5 items give 3 rows.
        final int rowCount = lineCount == 1 ? itemCount : (itemCount + 1) / 2;
        final int colCount = lineCount;

        final int buttonMargin = 15;
        final int listMargin = 6;
        final GridLayout gridLayout = new GridLayout(rowCount, colCount, buttonMargin, listMargin);
        final Panel gridContainer = new Panel(gridLayout);

        addChildren(gridContainer);

        final StyleRegistry styles = StyleRegistry.getInstance();
        for (int i = 0; i < itemCount; ++i) {
            // Buttons are added in grid order but stored at index, so buttons[k] still matches
            // items[k]; with 5 items, 3 rows and 2 columns, i = 0 to 4 maps to 0, 3, 1, 4, 2.
            final int index = gridIndex(i, rowCount, colCount);
            final String caption = items[index].caption;
            final TextStyle textStyle = styles.lookupStyle(caption);
            final TextStyle style = (textStyle != null)
                    ? textStyle
                    : styles.defaultStyle();

            buttons[index] = new OptionItem(style, items[index].name, StyleKey.HorizontalAlign.LEFT);
            buttons[index].addListener(selectListener);
            ActionStyle detail = items[index].detail;
            if (detail != null) {
                buttons[index].setActionStyle(detail);
            }
            gridContainer.addChild(buttons[index]);
        }
        showCancelButtons();
        // The width cap is 150 per column, and scaling is allowed only when there are two columns.
        final int gridSize = colCount == 1 ? 150 : colCount * 150;
        arrangeRows(gridContainer, gridSize, colCount > 1);
    }

    private void layoutSingleRow() {
        final int itemCount = items.length;

        final int buttonMargin = 15;
        final int listMargin = 0;
        // All items share one grid row, and the width cap stays 150 whatever the count.
        final GridLayout gridLayout = new GridLayout(1, itemCount, buttonMargin, listMargin);
        final Panel gridContainer = new Panel(gridLayout);

        addChildren(gridContainer);

        final StyleRegistry styles = StyleRegistry.getInstance();
        for (int i = 0; i < itemCount; ++i) {
            final String caption = items[i].caption;
            final TextStyle textStyle = styles.lookupStyle(caption);
            final TextStyle style = (textStyle != null)
                    ? textStyle
                    : styles.defaultStyle();

            buttons[i] = new OptionItem(style, items[i].name, StyleKey.HorizontalAlign.CENTER);
            buttons[i].applyStyle(StyleKey.side.aboveValue);
            buttons[i].addListener(selectListener);
            ActionStyle detail = items[i].detail;
            if (detail != null) {
                buttons[i].setActionStyle(detail);
            }
            gridContainer.addChild(buttons[i]);
        }
        arrangeRows(gridContainer, 150, true);
    }

    private void layoutCentered() {
        final int itemCount = items.length;

        // Same scheme as layoutTwoColumns but splitting only above five items; here buttons get no
        // text style, are at least 40 wide, and the container is always scalable.
        final int lineCount = ScreenFlags.portrait ? 1 : itemCount > 5 ? 2 : 1;
        final int rowCount = lineCount == 1 ? itemCount : (itemCount + 1) / 2;
        final int colCount = lineCount;

        final int buttonMargin = 15;
        final int listMargin = 0;
        final GridLayout gridLayout = new GridLayout(rowCount, colCount, buttonMargin, listMargin);
        final Panel gridContainer = new Panel(gridLayout);

        addChildren(gridContainer);

        for (int i = 0; i < itemCount; ++i) {
            final int index = gridIndex(i, rowCount, colCount);
            buttons[index] = new OptionItem(null, items[index].name, StyleKey.HorizontalAlign.CENTER);
            buttons[index].setMinSize(40, 0);
            buttons[index].addListener(selectListener);
            gridContainer.addChild(buttons[index]);
        }
        final int gridSize = colCount == 1 ? 150 : colCount * 150;
        arrangeRows(gridContainer, gridSize, true);
    }

    // Wide layouts fill the grid column by column
    private static int gridIndex(int i, int rows, int cols) {
        // Example with 3 rows and 2 columns: i = 2 gives 2 % 2 * 3 + 2 / 2 = 1.
        return ScreenFlags.portrait ? i : (i % cols * rows + i / cols);
    }

    public Result<Integer> getResult() {
        return openDialog();
    }

    @Override
    protected void completeWithValue() {
        // A result comes only from selectListener; the generic completion cancels instead.
        cancel();
    }

}
