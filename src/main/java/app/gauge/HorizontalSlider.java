package app.gauge;

import app.theme.ScreenConfig;

public class HorizontalSlider extends GaugeController {

    public HorizontalSlider() {
        // true selects SliderTrack's layoutHorizontal, which runs the track along the width.
        super(new SliderTrack(true));
        setValueColor(ScreenConfig.skin.sliderSize);
        setLabelColor(ScreenConfig.skin.sliderSize);
        ((SliderTrack)painter).setTrackColor(ScreenConfig.skin.sliderInset);
    }

}
