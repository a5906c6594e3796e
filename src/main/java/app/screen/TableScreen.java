package app.screen;

import app.core.Logger;
import app.theme.WidgetFactory;
import reactive.Result;
import dial.ui.Button;
import dial.ui.LoadingController;
import dial.ui.TableModel;
import dial.ui.TableView;
import home.model.Home;
import app.nav.ScreenRouter;
import style.Spacing;
import style.StyleContext;
import style.StyleKey;

import com.jalrerio.cloudapp.remote.common.util.RCloseableFuture;

import static app.theme.ScreenConfig.density;

/**
 * Screen with an optional back button and a single table, whose
 * asynchronous operations run through a loading holder.
 */
public abstract class TableScreen extends HeaderScreen {
    private LoadingController tableHolder;

    protected TableScreen(ScreenRouter<ScreenId> history, Home home) {
        // By default the screen gets a back button.
        this(history, home, true);
    }

    protected TableScreen(ScreenRouter<ScreenId> history, Home home, boolean settingsEnabled) {
        super(history, home);

        if (settingsEnabled) {
            addDefaultBackButton();
        }
    }

    protected Button addButton(String name, String translationKey, int y) {
        return createLabelledButton(name, translationKey, y);
    }

    protected StyleContext<?>[] addButtonPair(String name, String translationKey, int y) {
        return createLabelledPair(name, translationKey, y);
    }

    protected TableView addTable(TableModel model, int[] columnWidths, TableView.SelectionMode selectionMode, float padding) {
        TableView table = WidgetFactory.createTable(model, columnWidths, selectionMode);
        float vpadding = 5 * density;
        float hpadding = 5 * density;
        // The caller's padding is added to the third side only. SecurityScreen passes 30*density,
        // giving 35 at density 1.
        table.applyStyle(
                StyleKey.margin.withValue(
                        Spacing.create().withPadding(hpadding, vpadding, padding + hpadding, vpadding)));

        // wrap the table in a holder that runs the asynchronous operations
        Logger.assertTrue(tableHolder == null, "More than one table is not supported");
        tableHolder = new LoadingController(
                table,
                WidgetFactory.createPanel());
        setContent(tableHolder);
        return table;
    }

    /**
     * Runs an asynchronous operation through the table holder.
     *
     * @param result the operation.
     * @param <T>    the result type.
     * @return the future.
     */
    protected <T> RCloseableFuture<T> loadAsync(Result<T> result) {
        // Precondition: addTable has already run; before that tableHolder is null.
        return tableHolder.runAsync(result);
    }
}
