/*
 * Builds a color chooser from three areas: a grid of preset swatches, a container that shows
 * either an HSB editor (a wheel plus a brightness slider) or an RGBW editor (four sliders), and a
 * preview bar placed next to a widget the caller supplies. The chosen color is stored in four int
 * channels, red, green, blue and white, each 0–255. The wheel, the sliders and the swatches write
 * into these channels, and updatePreview repaints the preview from them. refreshSliders copies the
 * channels back into whichever editor the current mode selects. Sliders use a 0–10000 scale, and
 * their labels show it as a rounded percent.
 */
package app.gauge;

import static app.theme.ScreenConfig.density;
import static app.theme.ScreenConfig.skin;

import app.core.CloudApp;
import app.layout.EdgeLayout;
import app.layout.FlowLayout;
import app.layout.GridLayout;
import app.layout.ScaleFlowLayout;
import app.theme.ScreenConfig;
import app.theme.WidgetFactory;
import assets.StyleRegistry;
import color.ColorMath;
import dial.ui.ColorSwatch;
import dial.ui.ColorWheel;
import dial.ui.ColumnLayout;
import dial.ui.Label;
import graphics.Colors;
import style.Panel;
import style.Spacing;
import style.StyleContext;
import style.StyleKey;
import util.Strings;

public class ColorPicker extends Panel {

    /**
     * Ten presets. The swatch grid's two columns (two rows in portrait) are the halves of this list.
     */
    private static final int[] PRESET_COLORS = new int[] { Colors.rgb(255, 0, 0),
            Colors.rgb(255, 128, 0), Colors.rgb(255, 255, 0), Colors.rgb(128, 255, 0), Colors.rgb(0, 255, 0),
            Colors.rgb(255, 0, 255), Colors.rgb(128, 0, 255), Colors.rgb(0, 0, 255), Colors.rgb(0, 128, 255),
            Colors.rgb(0, 255, 255) };

    /**
     * On a screen higher than wide: a column of the swatches (two rows), the editor (the wheel over
     * the brightness, horizontal slider rows) and the preview beside the trailer.
     */
    private static boolean portrait() {
        // The orientation is read each time this is called, so every layout is fixed when it is
        // built; a later change of stage size does not rebuild this panel.
        return CloudApp.instance.stage.getWidth() < CloudApp.instance.stage.getHeight();
    }

    /**
     * Chooses which panel modeContainer shows and which branch refreshSliders runs.
     */
    public static enum ColorMode {
        HSB, RGBW
    }

    // Label colors of the R, G and B slider rows.
    public static final int R_LABEL_COLOR = Colors.RED;
    public static final int G_LABEL_COLOR = Colors.GREEN;
    public static final int B_LABEL_COLOR = Colors.BLUE;

    private final ColumnLayout modeContainer;
    private final Panel hsbPanel;
    private final Panel rgbwPanel;
    private StyleContext<?> whiteRow;
    private final ColorSwatch preview;
    private ColorSwatch[] swatches;
    private ColorWheel colorWheel;
    private InvertibleSlider brightnessSlider;
    private Label brightnessLabel;
    private InvertibleSlider redSlider;
    private Label redLabel;
    private InvertibleSlider greenSlider;
    private Label greenLabel;
    private InvertibleSlider blueSlider;
    private Label blueLabel;
    private InvertibleSlider whiteSlider;
    private Label whiteLabel;
    private ColorMode mode;
    /**
     * Each channel is held in 0–255; getArgb packs white into the top byte, where alpha would
     * normally go.
     */
    private int red = 0, green = 0, blue = 0, white = 0;

    private final ColorWheel.Listener wheelListener = new ColorWheel.Listener() {
        @Override
        public void onWheelChanged(ColorWheel wheel, float hue, float saturation, float brightness, boolean committed) {
            // The wheel is applied only when its committed flag equals skin.liveUpdates.
            if (committed == skin.liveUpdates) {
                // Hue arrives in degrees and is divided by 360 for setHsb. Brightness comes from
                // brightnessSlider, not from the wheel's argument: hue 180 with slider 7500 gives
                // setHsb(0.5, s, 0.75).
                setHsb(hue / 360f, saturation, brightnessSlider.getValue() / 10000f);
                updatePreview();
            }
        }
    };

    /**
     * Both editor panels are built before any listener can fire, because the listeners read slider
     * fields that those builders assign.
     */
    public ColorPicker(StyleContext<?> trailer) {
        super((portrait() ? ScaleFlowLayout.topAligned() : ScaleFlowLayout.startAligned()).setMaxPerLine((int) (30f * density)));

        add(createSwatchGrid());

        modeContainer = new ColumnLayout();
        hsbPanel = createHsbPanel();
        modeContainer.addChildren(hsbPanel);
        rgbwPanel = createRgbwPanel();
        modeContainer.addChildren(rgbwPanel);
        // Holds both editors; setMode picks which one is selected.
        add(modeContainer);

        preview = WidgetFactory.createBar(40f * density);
        add(new Panel((portrait() ? ScaleFlowLayout.startAligned() : ScaleFlowLayout.topAligned()).setMaxPerLine((int) (10f * density)))
                .add(preview).add(trailer));
    }

    private Panel createHsbPanel() {
        Panel panel = new Panel((portrait() ? ScaleFlowLayout.topAligned() : ScaleFlowLayout.startAligned()).setMaxPerLine((int) (5f * density)));

        StyleRegistry reg = StyleRegistry.getInstance();
        colorWheel = new ColorWheel(reg.loadImage("colorWheel"), 191, 191, 18);
        colorWheel.setListener(wheelListener);
        panel.add(colorWheel);

        // An empty text makes createSliderRow add no leading letter label, so the brightness row
        // has only a slider and a percent.
        StyleContext<?>[] row = createSliderRow("", 0);
        // The row array is always slider, percent label, container, in that order.
        brightnessSlider = (InvertibleSlider) row[0];
        brightnessLabel = (Label) row[1];
        panel.add(row[2]);
        return panel;
    }

    private Panel createRgbwPanel() {
        Panel panel = new Panel(new FlowLayout().setSpacing((int) (10f * density)));

        StyleContext<?>[] row = createSliderRow("R", R_LABEL_COLOR);
        redSlider = (InvertibleSlider) row[0];
        redLabel = (Label) row[1];
        panel.add(row[2]);

        row = createSliderRow("G", G_LABEL_COLOR);
        greenSlider = (InvertibleSlider) row[0];
        greenLabel = (Label) row[1];
        panel.add(row[2]);

        row = createSliderRow("B", B_LABEL_COLOR);
        blueSlider = (InvertibleSlider) row[0];
        blueLabel = (Label) row[1];
        panel.add(row[2]);

        row = createSliderRow("W", 0);
        whiteSlider = (InvertibleSlider) row[0];
        whiteLabel = (Label) row[1];
        // The W row's container is kept so setWhiteVisible can hide it later.
        panel.add( (whiteRow = row[2]));
        return panel;
    }

    /**
     * A continuous change event; applySliderValue decides from skin.liveUpdates whether it counts.
     */
    private void onSliderInput(Label label, InvertibleSlider slider) {
        applySliderValue(slider, label, true);
    }

    /**
     * A release event, filtered the same way with the opposite flag.
     */
    private void onSliderCommit(Label label, InvertibleSlider slider) {
        applySliderValue(slider, label, false);
    }

    private void onSwatchClicked(ColorSwatch swatch) {
        // The mask clears the top byte, so a preset click always sets white to 0. setArgb then
        // refreshes the preview and the sliders.
        setArgb(swatch.getColor() & 0x00ffffff);
    }

    private void setHsb(float h, float s, float b) {
        // Hue wraps into [0,1) instead of being rejected: 1.25 becomes 0.25 and -0.25 becomes
        // 0.75. Out-of-range saturation or brightness throws instead.
        h = (float) (h - Math.floor(h));
        if (s < 0 || s > 1)
            throw new IllegalArgumentException("The saturation value (" + s + ") must be between [0,1]");

        if (b < 0 || b > 1)
            throw new IllegalArgumentException("The brightness value (" + b + ") must be between [0,1]");

        // Only red, green and blue change; white keeps its value. Callers must call updatePreview
        // themselves.
        int color = ColorMath.hsvToColor(h * 360f, s, b);
        red = Colors.red(color);
        green = Colors.green(color);
        blue = Colors.blue(color);
    }

    private void refreshSliders() {
        // Until setMode is called, mode is null and the RGBW branch runs.
        if (mode == ColorMode.HSB)
            updateHsbSliders();
        else
            updateRgbwSliders();
    }

    private void updateHsbSliders() {
        // The wheel's hue is in degrees, which matches applySliderValue dividing getHsv()[0] by
        // 360.
        float[] hsb = ColorMath.rgbToHsv(red, green, blue, new float[3]);
        colorWheel.setHsv(hsb[0], hsb[1], hsb[2]);
        // Brightness 0.5 becomes slider value 5000.
        brightnessSlider.setValue(Math.round(hsb[2] * 10000f));
        setPercentLabel(brightnessLabel, brightnessSlider.getValue());
    }

    private void updatePreview() {
        int color = ColorMath.toColor(red, green, blue, white);
        preview.setColor(color);
    }

    private void updateRgbwSliders() {
        // Maps 0–255 onto 0–10000: channel 128 gives 5019.6, which rounds to 5020.
        int r = Math.round(red * 10000 / 255f);
        int g = Math.round(green * 10000 / 255f);
        int b = Math.round(blue * 10000 / 255f);
        int w = Math.round(white * 10000 / 255f);
        redSlider.setValue(r);
        setPercentLabel(redLabel, r);
        greenSlider.setValue(g);
        setPercentLabel(greenLabel, g);
        blueSlider.setValue(b);
        setPercentLabel(blueLabel, b);
        whiteSlider.setValue(w);
        setPercentLabel(whiteLabel, w);
    }

    private void setPercentLabel(Label label, int value) {
        // Rounds half up to whole percent: 5020 gives 50%, 9950 gives 100% and 49 gives 0%.
        int percent = (value + 50) / 100;
        label.setText(percent + "%");
    }

    private void applySliderValue(InvertibleSlider slider, Label label, boolean continuous) {
        // With liveUpdates true, only drag events apply and releases are ignored. With it false,
        // only releases apply.
        if (continuous != skin.liveUpdates)
            return;
        int value = slider.getValue();
        if (slider == brightnessSlider) {
            // Keeps the wheel's hue and saturation and replaces only the brightness.
            float[] hsb = colorWheel.getHsv();
            setHsb(hsb[0] / 360f, hsb[1], value / 10000f);
        } else {
            // Inverse of updateRgbwSliders: 5020 gives 128.01, which becomes 128. rint rounds ties
            // to even, so 5000, giving 127.5, becomes 128.
            int component = (int) Math.rint(value * 255 / 10000f);
            // Any slider that is not R, G or B is treated as the white slider.
            if (slider == redSlider)
                red = component;
            else if (slider == greenSlider)
                green = component;
            else if (slider == blueSlider)
                blue = component;
            else
                white = component;
        }
        updatePreview();
        // The label shows the raw slider value, not the rounded channel.
        setPercentLabel(label, value);
    }

    private StyleContext<?>[] createSliderRow(String text, int lblColor) {
        // "100%" is only the initial text; the first slider refresh or input replaces it.
        Label pcLabel = new Label("100%");
        pcLabel.applyStyle(StyleKey.margin.withValue(Spacing.none().symmetric(10f * density, 0f)));
        pcLabel.setStyle(ScreenConfig.skin.valueLabelStyle);

        InvertibleSlider slider = WidgetFactory.createToggleWith(portrait(), !portrait(), lblColor);
        // Both listeners capture this row's own percent label, so each slider updates only its
        // label.
        slider.addChangeListener((s)->onSliderInput(pcLabel, s));
        slider.addReleaseListener((s)->onSliderCommit(pcLabel, s));

        // In landscape the bar gets a fixed 181 as its second size argument; in portrait it is
        // left at 0.
        Panel sliderBar = new Panel(new EdgeLayout(5f * density)).setSize(0, portrait() ? 0 : 181)
                .add(pcLabel.withLayout(EdgeLayout.END));
        sliderBar.add(slider.withLayout(EdgeLayout.CENTER));

        Panel container = sliderBar;
        if (!Strings.isEmpty(text)) {
            Label textLabel = new Label(text);
            textLabel.applyStyle(StyleKey.margin.withValue(Spacing.none().symmetric(10f * density, 0f)));
            container.add(textLabel.withLayout(EdgeLayout.START));
        }
        // Callers cast by position, so this order must match their indexes.
        return new StyleContext<?>[] { slider, pcLabel, container };
    }

    private Panel createSwatchGrid() {
        // Portrait uses 5 columns, giving two rows; landscape uses 2 columns, giving five rows.
        Panel container = new Panel(new GridLayout(portrait() ? 5 : 2).setGaps((int) (5 * density), (int) (5 * density)));
        int swatchCount = PRESET_COLORS.length;
        int halfCount = swatchCount / 2;
        swatches = new ColorSwatch[swatchCount];
        for (int i = 0; i < swatchCount; i++) {
            // Interleave the two halves of the preset list (in order for two rows)
            int colorIndex = portrait() ? i : (i % 2) * halfCount + (i / 2);
            ColorSwatch swatch = WidgetFactory.createBarOf(20 * density, false);
            swatch.setColor(PRESET_COLORS[colorIndex]);
            swatch.setOnClick((s)->onSwatchClicked(s));
            container.add(swatch);
            swatches[i] = swatch;
        }
        return container;
    }

    public ColorMode getMode() {
        return mode;
    }

    public int getArgb() {
        // White 255 sets bit 31, so the result is negative; setArgb's shift and mask still recover
        // 255.
        return (white << 24) | (red << 16) | (green << 8) | blue;
    }

    public void setWhiteVisible(boolean visible) {
        // Only hides the row. The white channel keeps its value and is still packed by getArgb.
        whiteRow.setVisible(visible);
    }

    public void setMode(ColorMode mode) {
        // The mode is stored before refreshSliders, which branches on it. A null mode is stored
        // first and then throws NullPointerException at the switch.
        this.mode = mode;
        switch (mode) {
        case HSB:
            modeContainer.selectChild(hsbPanel);
            break;
        case RGBW:
            modeContainer.selectChild(rgbwPanel);
            break;
        }
        refreshSliders();
    }

    public void setArgb(int color) {
        // Unpacks the same byte layout that getArgb builds.
        white = (color >> 24) & 0xff;
        red   = (color >> 16) & 0xff;
        green = (color >>  8) & 0xff;
        blue  =  color        & 0xff;
        updatePreview();
        refreshSliders();
    }
}
