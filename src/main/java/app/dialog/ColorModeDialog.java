/*
 * Sets a SceneController's colour with a ColorPicker in RGBW or HSB mode. The picker's Set button
 * writes the picked ARGB value to the controller, and the toggle button flips the picker's mode
 * and swaps its icon to match. open loads the controller's level and shows white controls only
 * when isWhite is true. It starts in RGBW for such controllers and in HSB otherwise.
 */
package app.dialog;

import dial.ui.Button;

import app.control.SceneController;

import app.gauge.ColorPicker;
import app.gauge.ColorPicker.ColorMode;

import app.theme.WidgetFactory;
import app.theme.ScreenConfig;

import assets.ColorOption;

import reactive.Result;

import dial.ui.Label;
import style.Icon;

import i18n.Translations;

public class ColorModeDialog extends BaseDialog<Void> {
	private final Button       toggleButton;
	private final Icon       hsbOption;
	private final Icon      rgbwOption;
	private final ColorPicker         picker;
	private SceneController           control;
	public ColorModeDialog() {
		setPadding(10, 10);
		Button setButton = WidgetFactory.createButton(Translations.translate("general.set"));
		setButton.setSize(68 * ScreenConfig.density, 32 * ScreenConfig.density);
		picker     = new ColorPicker(setButton);
		ColorOption options = ColorOption.instance();
		hsbOption  = options.option("option1");
		rgbwOption = options.option("option2");
		// Not added as a child here. It reaches the button row only as the default button, which
		// open sets when the controller is not white.
		toggleButton = WidgetFactory.createIconToggle(null);
		addChild(picker);
		setButton.setOnClick(e -> onToggle(e));
		toggleButton.setOnClick(e -> toggleMode());
		toggleButton.setHighlighted(false);
	}
	private void onToggle(Label event) {
		control.setLevel(picker.getArgb());
	}
	private void toggleMode() {
		setColorMode(
			picker.getMode() == ColorMode.RGBW ?
				ColorMode.HSB : ColorMode.RGBW
		);
	}
	public Result<Void> open(SceneController control) {
		setTitle(control.getName());
		this.control = control;
		boolean rgbw = control.isWhite();
		picker.setWhiteVisible(rgbw);
		if (!rgbw) setDefaultButton(toggleButton);
		addCloseButtons();
		picker.setArgb(control.getLevel());
		setColorMode(rgbw ? ColorMode.RGBW : ColorMode.HSB);
		return showDialog();
	}
	private void setColorMode(ColorMode mode) {
		// The icon follows the mode being set: hsbOption for HSB, rgbwOption for RGBW.
		toggleButton.setIcon(mode == ColorMode.HSB ? hsbOption : rgbwOption);
		picker.setMode(mode);
	}
}
