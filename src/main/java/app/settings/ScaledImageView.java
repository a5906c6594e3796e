package app.settings;

import app.gauge.ImageBackground;
import graphics.Layout;

/**
 * A device-served picture filling its area: a page's own image, or the panel's default image
 * while the page's image is not open.
 */
public class ScaledImageView extends ImageBackground {

    public ScaledImageView(Layout image) {
        this(image, null);
    }

    public ScaledImageView(Layout image, Layout fallback) {
        super(() -> fallback == null || image.isOpen() ? image : fallback, FitMode.EXPAND);
    }
}
