package app.settings;

import app.gauge.SliderTrack;

/** A gauge drawn as a bar along the width. */
public class LinearGaugeWidget extends GaugeWidget<SliderTrack> {
	public LinearGaugeWidget() {
		super(new SliderTrack(true));
	}
}
