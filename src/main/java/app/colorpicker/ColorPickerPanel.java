/*
 * Colour editor with two interchangeable views over the same r, g, b, w fields: a hue/saturation
 * wheel with a brightness slider, and four channel sliders. setRgbw loads a colour from the owning
 * ColorEditPage and syncs only the view named by mode, while setMode syncs the view it switches
 * to. User changes in either view update the fields and report them back through
 * owner.setChannels. Slider values are treated as 0-10000 against 0-255 channels, with rounding in
 * each direction of the conversion.
 */
package app.colorpicker;

import color.ColorMath;

import app.layout.ScaleFlowLayout;

import app.model.ParamStore;

import app.settings.ReversibleSlider;

import flags.ScreenFlags;

import dial.ui.ColorWheel;
import dial.ui.ColumnLayout;
import dial.ui.Label;

import graphics.Layout;

import assets.StyleRegistry;

import reactive.Observables.Listener;

import env.Environment;

import style.Panel;
import style.Spacer;
import style.StyleKey;

import palette.SliderStyles;

public class ColorPickerPanel extends ColumnLayout implements ColorWheel.Listener {
    private Panel wheelPanel;
    private ColorWheel colorWheel;
    private ReversibleSlider brightnessSlider;
    private Label brightnessLabel;
    /**
     * Wheel brightness in 0-1; it, rather than the wheel's value argument, supplies V for every
     * HSV-to-RGB conversion.
     */
    private float brightness;
    private int r, g, b, w;

    private Panel barsPanel;
    private ReversibleSlider redSlider;
    private ReversibleSlider greenSlider;
    private ReversibleSlider blueSlider;
    private ReversibleSlider whiteSlider;
    private Label redLabel;
    private Label greenLabel;
    private Label blueLabel;
    private Label whiteLabel;
    private Panel whiteRow;

    /**
     * Which view is selected; buildLayout starts it as WHEEL.
     */
    private ParamStore.Style mode;
    private ColorEditPage owner;

    /**
     * Groups one row with its slider and value label so the builders can keep references to both.
     */
    private class SliderRow {
        private Panel row;
        private ReversibleSlider slider;
        private Label label;

        private SliderRow(Panel row, ReversibleSlider slider, Label label) {
            this.row = row;
            this.slider = slider;
            this.label = label;
        }
    }

    /**
     * Shared by all five sliders; the identity of the slider decides which field is updated.
     */
    private final Listener<ReversibleSlider> sliderListener = new Listener<ReversibleSlider>() {
        @Override
        public void onChanged(ReversibleSlider slider) {
            int val = slider.getValue();
            if (slider == brightnessSlider) {
                // Brightness recomputes RGB from the wheel's current hue and saturation; white
                // keeps its previous value.
                brightness = val / 10000.0f;
                float[] hsv = colorWheel.getHsv();
                updateLabel(brightnessLabel, val);
                setRgbFromHsv(hsv[0], hsv[1], brightness);
            } else {
                // Example: 5000 * 255 / 10000 = 127.5, which Math.rint rounds to 128; the label
                // shows the raw slider value.
                int scaled = (int) Math.rint(val * 255 / 10000.0f);
                Label label;
                if (slider == redSlider) {
                    r = scaled;
                    label = redLabel;
                } else if (slider == greenSlider) {
                    g = scaled;
                    label = greenLabel;
                } else if (slider == blueSlider) {
                    b = scaled;
                    label = blueLabel;
                } else {
                    // Any slider other than red, green and blue is treated as white, since
                    // brightness was handled above.
                    w = scaled;
                    label = whiteLabel;
                }
                updateLabel(label, val);
                pushColorToOwner();
            }
        }
    };

    ColorPickerPanel(ColorEditPage owner) {
        this.owner = owner;
        buildLayout();
    }

    private SliderRow createSliderRow(String name, int style) {
        // Portrait gets compact sliders with the caption on the left; landscape gets reversed
        // sliders in a row ordered value label, slider, caption.
        boolean compact = ScreenFlags.portrait;
        ReversibleSlider slider = new ReversibleSlider(compact);
        if (!compact) {
            slider.setReversed(true);
        }
        // A style of 0 keeps the slider's default look; white and brightness use it.
        if (style != 0) {
            slider.setStyle(style);
        }
        slider.addChangeListener(sliderListener);
        return compact
                ? createLeftLabelRow(name, slider)
                : createCenterLabelRow(name, slider);
    }

    private SliderRow createLeftLabelRow(String name, ReversibleSlider slider) {
        Label captionLabel = new Label(name, StyleKey.HorizontalAlign.LEFT);
        // Placeholder text, replaced on the first updateLabel.
        Label valueLabel = new Label("100%", StyleKey.HorizontalAlign.RIGHT);
        captionLabel.setMinSize(20, 0);
        valueLabel.setMinSize(45, 0);
        slider.setFraction(160);

        Panel row = new Panel(ScaleFlowLayout.startAligned().setMaxPerLine(8));
        row.addChildren(captionLabel, slider, valueLabel);
        return new SliderRow(row, slider, valueLabel);
    }

    private SliderRow createCenterLabelRow(String name, ReversibleSlider slider) {
        Label captionLabel = new Label(name, StyleKey.HorizontalAlign.CENTER);
        Label valueLabel = new Label("100%", StyleKey.HorizontalAlign.CENTER);
        captionLabel.setMinSize(45, 0);
        valueLabel.setMinSize(45, 0);
        slider.setFraction(160);

        Panel row = new Panel(ScaleFlowLayout.topAligned().setMaxPerLine(5));
        row.addChildren(valueLabel, slider, captionLabel);
        return new SliderRow(row, slider, valueLabel);
    }

    private void buildLayout() {
        barsPanel = buildBarsPanel();
        wheelPanel = buildWheelPanel();
        addChildren(wheelPanel);
        addChildren(barsPanel);
        // Both panels are added as children; the visible one is chosen by setMode, which
        // ColorEditPage.applyState calls on the first bind.
        mode = ParamStore.Style.WHEEL;
    }

    private Panel buildBarsPanel() {
        ScaleFlowLayout layout = ScreenFlags.portrait
                ? ScaleFlowLayout.topAligned().setMaxPerLine(10)
                : ScaleFlowLayout.startAligned().setMaxPerLine(10);
        Panel container = new Panel(layout);
        Spacer topPad = new Spacer(10, 10);
        container.addChild(topPad);

        SliderRow redRowInfo = createSliderRow("R", SliderStyles.RED);
        redSlider = redRowInfo.slider;
        redLabel = redRowInfo.label;
        container.addChild(redRowInfo.row);

        SliderRow greenRowInfo = createSliderRow("G", SliderStyles.GREEN);
        greenSlider = greenRowInfo.slider;
        greenLabel = greenRowInfo.label;
        container.addChild(greenRowInfo.row);

        SliderRow blueRowInfo = createSliderRow("B", SliderStyles.BLUE);
        blueSlider = blueRowInfo.slider;
        blueLabel = blueRowInfo.label;
        container.addChild(blueRowInfo.row);

        SliderRow whiteRowInfo = createSliderRow("W", 0);
        whiteSlider = whiteRowInfo.slider;
        whiteLabel = whiteRowInfo.label;
        whiteRow = whiteRowInfo.row;
        container.addChild(whiteRow);

        Spacer bottomPad = new Spacer(10, 10);
        container.addChild(bottomPad);
        return container;
    }

    private Panel buildWheelPanel() {
        StyleRegistry styles = StyleRegistry.getInstance();
        Layout colors = styles.image("colorWheel");
        colorWheel = new ColorWheel(colors, 191, 191, 18);
        colorWheel.setListener(this);

        // The brightness row is built like the channel rows but with an empty caption.
        SliderRow brightnessInfo = createSliderRow("", 0);
        brightnessSlider = brightnessInfo.slider;
        brightnessLabel = brightnessInfo.label;

        ScaleFlowLayout layout = ScreenFlags.portrait
                ? ScaleFlowLayout.topAligned().setMaxPerLine(0)
                : ScaleFlowLayout.startAligned().setMaxPerLine(0);
        Panel container = new Panel(layout);
        container.addChildren(colorWheel, brightnessInfo.row);
        return container;
    }

    private void pushColorToOwner() {
        owner.setChannels(r, g, b, w);
    }

    void setWhiteEnabled(boolean enabled) {
        // The owner calls this with its colour-wheel flag.
        whiteRow.setEnabled(enabled);
    }

    /**
     * Syncing runs before mode is updated, but each sync reads only the channel fields, so the
     * order does not change the values shown.
     */
    void setMode(ParamStore.Style newMode) {
        if (newMode == ParamStore.Style.BARS) {
            selectChild(barsPanel);
            syncBarsFromRgb();
        } else {
            selectChild(wheelPanel);
            syncWheelFromRgb();
        }
        mode = newMode;
    }

    /**
     * Flips between BARS and WHEEL; any mode other than BARS goes to BARS.
     */
    ParamStore.Style toggleMode() {
        ParamStore.Style next = mode == ParamStore.Style.BARS
                ? ParamStore.Style.WHEEL
                : ParamStore.Style.BARS;
        setMode(next);
        return next;
    }

    /**
     * Loads a colour from the owner without calling setChannels, so there is no round trip back to
     * the page.
     */
    void setRgbw(int red, int green, int blue, int white) {
        this.r = red;
        this.g = green;
        this.b = blue;
        this.w = white;
        if (mode == ParamStore.Style.BARS) {
            syncBarsFromRgb();
        } else {
            syncWheelFromRgb();
        }
    }

    private void syncBarsFromRgb() {
        // Example: r = 128 gives 128 * 10000 / 255 = 5019.6, rounded to 5020, which the slider
        // listener converts back to 128.
        int red = Math.round(r * 10000 / 255.0f);
        int green = Math.round(g * 10000 / 255.0f);
        int blue = Math.round(b * 10000 / 255.0f);
        int white = Math.round(w * 10000 / 255.0f);
        redSlider.setValue(red);
        updateLabel(redLabel, red);
        greenSlider.setValue(green);
        updateLabel(greenLabel, green);
        blueSlider.setValue(blue);
        updateLabel(blueLabel, blue);
        whiteSlider.setValue(white);
        updateLabel(whiteLabel, white);
    }

    /**
     * V is taken from the brightness field. Bits 16-23, 8-15 and 0-7 of the result become red,
     * green and blue; white keeps its previous value.
     */
    private void setRgbFromHsv(float hue, float saturation, float value) {
        int col = ColorMath.hsvToColor(hue, saturation, brightness);
        r = col >> 16 & 0xFF;
        g = col >> 8 & 0xFF;
        b = col & 0xFF;
        pushColorToOwner();
    }

    /**
     * Shows the raw 0-10000 slider value through Environment.format.
     */
    private void updateLabel(Label label, final int value) {
        label.setText(Environment.format(value));
    }

    private void syncWheelFromRgb() {
        // White takes no part in the HSV conversion; only r, g and b set the wheel and brightness.
        float[] hsv = ColorMath.rgbToHsv(r, g, b, null);
        brightness = hsv[2];
        // Truncates rather than rounds, so 0.50196 becomes 5019.
        int value = (int) (brightness * 10000);
        colorWheel.setHsv(hsv[0], hsv[1], hsv[2]);
        brightnessSlider.setValue(value);
        updateLabel(brightnessLabel, (int) (brightness * 10000));
    }

    /**
     * Hue and saturation come from the wheel while brightness stays at the slider's value, so
     * dragging the wheel never changes brightness.
     */
    @Override
    public void onWheelChanged(ColorWheel wheel, float hue, float saturation, float value, boolean byUser) {
        setRgbFromHsv(hue, saturation, brightness);
    }
}
