/*
 * Gives every background set through setBackground the skin's uniform header inset as well, using
 * the inset alone when the given background is null.
 */
package app.screen;

import app.nav.ScreenRouter;

import app.theme.ScreenConfig;

import home.model.Home;

import style.Spacing;

import resources.Dimens;

/**
 * Screen that adds the skin's header inset to its background.
 */
public abstract class HeaderScreen extends PasswordProtectedScreen {

    protected HeaderScreen(ScreenRouter<ScreenId> container, Home session) {
        super(container, session);
    }

    /**
     * Also runs during the superclass constructor, so the session's background gets the inset too.
     */
    @Override
    protected void setBackground(Spacing background) {
        Spacing screenSpacing = Spacing.uniform(ScreenConfig.skin.headerInset);
        super.setBackground(background != null ? Spacing.merge(background, screenSpacing) : screenSpacing);
    }

    protected void applyHeaderBackground() {
        super.setBackground(Spacing.uniform(Dimens.SCREEN_INSET));
    }
}
