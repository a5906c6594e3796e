package app.settings;

import app.gauge.GaugeBase;
import app.gauge.GaugeController;

/**
 * A gauge of the verso status widgets: a value from 0 to 10000 drawn by its painter, with an
 * optional label.
 *
 * @param <P> the painter.
 */
public abstract class GaugeWidget<P extends GaugeBase> extends GaugeController {
	protected GaugeWidget(P painter) {
		super(painter);
		setMaxValue(10000);
	}

	/** Shows the value, keeping the label. */
	public void setValue(int value) {
		setValue(value, currentLabel);
	}

	public void setLabel(int value, String label) {
		setValue(value, label);
	}
}
