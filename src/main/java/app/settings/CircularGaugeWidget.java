package app.settings;

import app.gauge.ArcGauge;

/** A gauge drawn as an arc. */
public class CircularGaugeWidget extends GaugeWidget<ArcGauge> {
	public CircularGaugeWidget() {
		super(new ArcGauge());
	}
}
