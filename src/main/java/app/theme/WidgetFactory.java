/*
 * Builds the app's widgets with the active theme applied: each static method constructs one widget
 * and sets its style, padding, size or font from ScreenConfig.skin. Any method that reads
 * ScreenConfig.skin needs it assigned before it is called. Picture names are resolved through the
 * single style registry instance. The picture-label helpers all pass through createTextLabel into
 * createImageLabel, which settles alignment and styling for any mix of picture and text.
 */
package app.theme;

import style.ActionStyle;

import assets.StyleRegistry;

import dial.ui.Button;
import dial.ui.ColorSwatch;
import dial.ui.Label;
import dial.ui.RotaryDial;
import dial.ui.TableModel;
import dial.ui.TableView;
import dial.ui.TableView.SelectionMode;
import widgets.BusyIndicator;

import app.gauge.HorizontalSlider;
import app.gauge.InvertibleSlider;
import app.gauge.ItemSelector;
import app.gauge.TextInput;
import app.gauge.ToggleButton;
import app.gauge.VerticalSlider;

import ui.control.ControlView;

import graphics.Layout;
import style.Icon;
import style.StyleKey;
import style.StyleKey.HorizontalAlign;

public class WidgetFactory {
	/**
	 * One registry instance, fetched when the class loads, serves every lookup.
	 */
	private static final StyleRegistry resources = StyleRegistry.getInstance();

	public static ColorSwatch createBar(float barH) {
		return createBarOf(barH, true);
	}

	/**
	 * compact is passed to the swatch unchanged; createBar always asks for a compact bar.
	 */
	public static ColorSwatch createBarOf(float barH, boolean compact) {
		ColorSwatch bar = new ColorSwatch(barH, compact);
		bar.setOuterPadding(ScreenConfig.skin.outerPadding);
		bar.setInnerPadding(ScreenConfig.skin.innerPadding);
		return bar;
	}

	public static ControlView createControlView() {
		return new ControlView();
	}

	/**
	 * A null picName gives no picture. Traced for createLabelText("7") where no picture is named
	 * "7": picture is null and text is null, so the label's text becomes "7", centred.
	 */
	public static Button createTextLabel(String picName, ActionStyle mode, String text) {
		Layout picture = picName == null ? null : resources.loadImage(picName);
		// A name no picture is registered under shows as the label's text (the keypads' digits).
		return createImageLabel(picture, mode, picture == null && text == null ? picName : text);
	}

	public static Button createImageLabel(Layout image, ActionStyle mode, String text) {
		// Left alignment only when both a picture and text are shown, so the text sits beside the
		// picture; a picture alone or text alone is centred.
		HorizontalAlign align = text != null && image != null ? HorizontalAlign.LEFT : HorizontalAlign.CENTER;
		Button label = new Button(image == null ? null : Icon.of(image), text, align);
		// The theme's label line width is set only in the picture-plus-text case.
		if (text != null && image != null) {
			label.applyStyle(StyleKey.lineWidth.withValue(ScreenConfig.skin.labelLineWidth));
		}
		label.setAutoSize(true);
		if (mode != null) {
			label.applyStyle(mode.styler);
		}
		return label;
	}

	public static Button createLabelText(String picName) {
		return createTextLabel(picName, null, null);
	}

	public static Button createStyledLabel(String picName, ActionStyle mode) {
		return createTextLabel(picName, mode, null);
	}

	public static Button createImageOnly(Layout image) {
		return createImageLabel(image, null, null);
	}

	public static Button createCaption(String text) {
		Button label = new Button(text);
		label.setStyle(ScreenConfig.skin.captionStyle);
		return label;
	}

	public static ToggleButton createIconAt(Icon image, String picNameOn, int widthBase,
			int heightBase) {
		ToggleButton button = new ToggleButton(image, picNameOn);
		button.setStyle(ScreenConfig.skin.iconStyle);
		// Base sizes are multiplied by the fixed density, e.g. 40 by 30 becomes 60 by 45.
		float density = ScreenConfig.density;
		button.setSize(widthBase * density, heightBase * density);
		return button;
	}

	/** A text button in the theme's button style. */
	public static Button createButton(String text) {
		Button button = new Button(text);
		button.setStyle(ScreenConfig.skin.buttonStyles);
		return button;
	}

	/** A button showing the picture of the name. */
	public static Button createIcon(String picName) {
		return createLabelText(picName);
	}

	/** A button showing the picture of the name (none for null), whose picture its owner switches. */
	public static Button createIconToggle(String picName) {
		return createLabelText(picName);
	}

	/** The value line of a keypad. */
	public static Label createDisplay() {
		return new Label("");
	}

	/** The indicator a dialog shows while its result is awaited. */
	public static BusyIndicator<?> createProgressBar() {
		return new BusyIndicator<>();
	}

	public static Button createStaticLabel(String text) {
		Button label = new Button(text);
		label.setStyle(ScreenConfig.skin.staticLabelStyle);
		label.setAutoSize(false);
		return label;
	}

	public static RotaryDial createKnob() {
		platform.Layout knobBg = resources.loadLayout("knob_bg");
		platform.Layout dial = resources.loadLayout("knob_dial");
		return new RotaryDial(knobBg, dial, 250, 250);
	}

	public static HorizontalSlider createSlider() {
		HorizontalSlider slider = new HorizontalSlider();
		slider.setThumbWidth(ScreenConfig.skin.horizontalThumbWidth);
		slider.setThumbHeight(ScreenConfig.skin.horizontalThumbHeight);
		slider.applyStyle(StyleKey.font.withValue(ScreenConfig.skin.defaultFont));
		return slider;
	}

	/**
	 * Differs from createSlider only in taking the theme's vertical thumb sizes instead of the
	 * horizontal ones.
	 */
	public static VerticalSlider createVerticalSlider() {
		VerticalSlider slider = new VerticalSlider();
		slider.setThumbWidth(ScreenConfig.skin.verticalThumbWidth);
		slider.setThumbHeight(ScreenConfig.skin.verticalThumbHeight);
		slider.applyStyle(StyleKey.font.withValue(ScreenConfig.skin.defaultFont));
		return slider;
	}

	public static Label createTitle(String textPic, float fontScale) {
		Label title = new Label(textPic);
		title.setStyle(ScreenConfig.skin.titleStyles);
		title.setFontScale(fontScale);
		return title;
	}

	public static InvertibleSlider createToggle(boolean dimmable) {
		return createToggleWith(dimmable, false, 0);
	}

	public static InvertibleSlider createToggleWith(boolean dimmable, boolean toggled,
			int active) {
		InvertibleSlider slider = new InvertibleSlider(dimmable, toggled);
		// An active value of 0 leaves the slider's own starting value; createToggle always passes
		// 0.
		if (active != 0) {
			slider.setSnappedValue(active);
		}
		return slider;
	}

	public static BusyIndicator<?> createPanel() {
		BusyIndicator<?> panel = new BusyIndicator<>();
		panel.setStyle(ScreenConfig.skin.panelStyle);
		return panel;
	}

	public static ItemSelector createScrollList() {
		ItemSelector list = new ItemSelector();
		list.setFillColor(ScreenConfig.skin.itemFillColor);
		return list;
	}

	public static TableView createTable(TableModel model, int[] widths, SelectionMode mode) {
		// A read-only table takes the theme's read-only scale and border; any other selection mode
		// gets the default ones.
		boolean readOnly = mode == SelectionMode.READONLY;
		TableView table = new TableView(model, mode, widths);
		ThemeValues v = ScreenConfig.skin;
		table.setScale(readOnly ? v.readOnlyScale : v.defaultScale);
		table.setBorderStyle(readOnly ? v.readOnlyBorder : v.defaultBorder);
		return table;
	}

	public static TextInput createTextInput() {
		TextInput input = new TextInput();
		input.setStyle(ScreenConfig.skin.inputStyles);
		return input;
	}

	public static Label createEmptyLabel() {
		Label label = new Label("");
		label.applyStyle(StyleKey.margin.withValue(ScreenConfig.skin.emptyMargin));
		return label;
	}

	/**
	 * A null name gives null without touching the registry.
	 */
	public static Layout lookupImage(String picName) {
		return picName == null ? null : resources.loadImage(picName);
	}
}
