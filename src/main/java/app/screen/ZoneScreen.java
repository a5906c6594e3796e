/*
 * Base for screens that show one channel of a zone. A scrollable channel picker is placed at a
 * fixed position. Subclass content goes into an inner panel wrapped by a loading holder, which
 * also runs the zone poll. onShow reads the zone and the "sectionId" from params, fills the picker
 * and the title, and starts polling once. Back stops the polling, clears the subscription, returns
 * to ZONES and releases the zone's background image.
 */
package app.screen;

import app.core.Logger;
import app.gauge.ImageBackground;
import app.gauge.ItemSelector;
import app.theme.WidgetFactory;
import dial.ui.LoadingController;
import home.model.Channel;
import home.model.Home;
import home.model.Zone;
import app.nav.ScreenRouter;
import reactive.Subscription;
import style.Panel;
import style.StyleContext;

import static app.theme.ScreenConfig.density;

/**
 * Displays a section of a zone.
 */
public abstract class ZoneScreen extends PasswordProtectedScreen {
    protected final ItemSelector table;
    private final Panel contentHolder;
    private final LoadingController tableModel;

    protected ZoneScreen(ScreenRouter<ScreenId> history, Home home) {
        super(history, home);

        addDefaultBackButton();
        backButton.addClickListener(e -> {
            home.getArmingController().stopPollingZone();
            subscription = Subscription.Empty.release(subscription);

            // go back to the zones screen
            navigateTo(ScreenId.ZONES);

            // release the zone image, if it is different
            // to the home image
            if (zone != null) {
                // Compared by reference: a background shared with the home is kept.
                ImageBackground background = zone.getBackground();
                if (background != home.getBackground()) {
                    background.release();
                }
            }
        });

        table = WidgetFactory.createScrollList();
        table
                .selectionObservable()
                .subscribe(index -> onItemSelected(index));
        addPositioned(
                table,
                42 * density,
                5 * density,
                false,
                false);

        contentHolder = new Panel();
        tableModel = new LoadingController(
                contentHolder,
                WidgetFactory.createPanel());
        // Calls the parent version directly, because this class's own setContent override
        // redirects into contentHolder.
        super.setContent(tableModel);
    }

    @Override
    protected boolean usesAltTheme() {
        return true;
    }

    @Override
    protected void onShow() {
        super.onShow();

        int sectionId = (int) params.get("sectionId");
        zone = (Zone) params.get("zone");
        // A zone with no channels uses Channel.DEFAULT, whatever sectionId holds.
        section = zone.getChannelCount() != 0 ?
                zone.getChannel(sectionId) :
                Channel.DEFAULT;
        Logger.assertTrue(section != null);

        // setup the cover
        setBackground(zone.getBackground());

        // setup the list
        int n = zone.getChannelCount();
        table.setItemCount(n);
        for (int i = 0; i < n; i++) {
            Channel channel = zone.getChannel(i);
            table.setItemImage(i, channel);
        }
        table.setSelectedIndex(sectionId);

        // set the title
        String title = section.getName();
        // Falls back to the zone name when the section has no name.
        setTitle(
                title == null ? zone.getName() : title);

        // start loading, unless a subscription is already held
        if (subscription == Subscription.Empty.INSTANCE) {
            subscription = tableModel.runAsync(session.getArmingController().pollZone(zone));
        }
    }

    private void onItemSelected(Integer index) {
        // Reopens the same zone at the picked channel index.
        openSection(zone, index);
    }

    @Override
    protected void setContent(StyleContext<?> content) {
        // Subclass content is added inside contentHolder, so it sits under the loading holder.
        contentHolder.add(content);
    }

    protected Channel section;
    protected Zone zone;
    private Subscription subscription = Subscription.Empty.INSTANCE;
}
