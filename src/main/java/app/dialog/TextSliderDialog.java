/*
 * Gives OptionDialog a label and slider built once in the constructor; createLabel and createValue
 * return those same instances.
 */
package app.dialog;

import dial.ui.Label;

import app.theme.WidgetFactory;
import app.theme.ScreenConfig;

import app.gauge.InvertibleSlider;

import app.layout.Placement;

public class TextSliderDialog extends OptionDialog<InvertibleSlider> {
	private final Label          label;
	private final InvertibleSlider slider;
	
	public TextSliderDialog() {
		setContent(Placement.topAligned().withGap((int) (ScreenConfig.density * 10)).build());
		// Margins are top 10, sides 30 and bottom 15, each scaled by density.
		setMargins(10 * ScreenConfig.density, 30 * ScreenConfig.density, 15 * ScreenConfig.density);
		label = new Label("");
		label.setSize(120 * ScreenConfig.density, 25 * ScreenConfig.density);
		label.setFont(ScreenConfig.skin.TEXT_FONT);
		addChild(label);
		slider    = WidgetFactory.createToggle(true);
		slider.setFraction(120 * ScreenConfig.density);
		addChild(slider);		
	}

	@Override
	protected Label createLabel() {
		return label;
	}
	
	@Override
	protected InvertibleSlider createValue() {
		return slider;
	}
}
