/*
 * Sets up a GaugeController painted by a flipped ArcGauge, coloring value and label with
 * skin.sliderSize and the track with skin.sliderInset.
 */
package app.gauge;

import app.theme.ScreenConfig;

public class VerticalSlider extends GaugeController {

    public VerticalSlider() {
        super(new ArcGauge());
        setValueColor(ScreenConfig.skin.sliderSize);
        setLabelColor(ScreenConfig.skin.sliderSize);
        ((ArcGauge)painter).setTrackColor(ScreenConfig.skin.sliderInset);
        ((ArcGauge)painter).setFlipped(true);
    }

}
