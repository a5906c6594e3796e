/*
 * Dialog that edits one packed RGBW colour for a ColorControl and returns it as an Integer.
 * bindDevice loads the device, its ParamStore and a starting value, then applyState unpacks that
 * value into the r, g, b, w fields, which both the preview swatch and the ColorPickerPanel mirror.
 * Panel drags flow back through setChannels. Clicking a swatch loads a stored or built-in colour,
 * and holding one saves the current colour into its ParamStore slot. The send label pushes the
 * colour to the device only while live, and completing the dialog returns the packed colour.
 */
package app.colorpicker;

import color.ColorMath;

import app.layout.FlowLayout;
import app.layout.ScaleFlowLayout;

import app.model.ParamStore;

import app.widgets.WidgetFactory;

import flags.ScreenFlags;

import control.ColorControl;

import dial.ui.ColorSwatch;
import dial.ui.Label;
import dial.ui.OptionItem;

import graphics.Colors;

import assets.StyleRegistry;

import i18n.Translations;

import reactive.Observables.Listener;
import reactive.Result;

import style.Panel;
import style.TextStyle;
import style.Element;

import themes.Theme;

public class ColorEditPage extends DialogBase<Integer> {
    /**
     * Built-in palette indexed by slot, not by on-screen position; a slot falls back to its entry
     * here whenever the store holds -1 for it.
     */
    private static final int[] SWATCH_COLORS = {
            Colors.rgb(255, 0, 0),
            Colors.rgb(255, 128, 0),
            Colors.rgb(255, 255, 0),
            Colors.rgb(128, 255, 0),
            Colors.rgb(0, 255, 0),
            Colors.rgb(255, 0, 255),
            Colors.rgb(128, 0, 255),
            Colors.rgb(0, 0, 255),
            Colors.rgb(0, 128, 255),
            Colors.rgb(0, 255, 255),
    };

    // Model/controller state
    private ColorControl device;
    private ParamStore store;
    /**
     * Set from bindDevice's enabled flag; it gates the send action and chooses OK versus retry
     * buttons in applyState.
     */
    private boolean live;
    /**
     * Taken from device.isEnabled(); when true the white slider row is enabled, a DEFAULT style
     * starts in BARS, and the mode toggle is not made the default button.
     */
    private boolean hasColorWheel;

    // Current color channels (0-255); updated by swatch selection and ColorPickerPanel drags
    private int r, g, b, w;

    // UI widgets
    private ColorSwatch[] swatches;
    private ColorPickerPanel colorPanel;
    private ColorSwatch preview;
    private Label sendButton;
    private OptionItem modeButton;

    /**
     * Captions for the mode toggle, which shows the mode it would switch to: wheelOption is shown
     * while bars are active, barOption while the wheel is.
     */
    private TextStyle barOption = StyleRegistry.getInstance().lookupStyle("r_option1");
    private TextStyle wheelOption = StyleRegistry.getInstance().lookupStyle("r_option2");

    /**
     * Scratch array reused by every unpackColor call, filled in the order red, green, blue, white.
     */
    private int[] channelBuffer = new int[4];

    private Listener<ColorSwatch> swatchListener = new Listener<ColorSwatch>() {
        @Override
        public void onChanged(ColorSwatch swatch) {
            int slot = slotOf(swatch);
            int encoded = store.getValue(slot);
            // -1 marks an empty slot; for example, a click on empty slot 2 loads rgb(255, 255, 0)
            // with w = 0, and then the preview and the panel are refreshed to show it.
            if (encoded != -1) {
                ColorControl.unpackColor(encoded, channelBuffer);
                r = channelBuffer[0];
                g = channelBuffer[1];
                b = channelBuffer[2];
                w = channelBuffer[3];
            } else {
                int rgb = SWATCH_COLORS[slot];
                r = Colors.red(rgb);
                g = Colors.green(rgb);
                b = Colors.blue(rgb);
                w = 0;
            }
            updatePreview();
            pushToPanel();
        }
    };

    private Listener<ColorSwatch> swatchColorListener = new Listener<ColorSwatch>() {
        @Override
        public void onChanged(ColorSwatch swatch) {
            // A long press saves: the swatch is repainted with the current colour and the packed
            // value is written to that swatch's slot, so later clicks and refreshSwatches read it
            // back.
            swatch.setColor(ColorMath.toColor(r, g, b, w));
            int slot = slotOf(swatch);
            int val = currentColor();
            store.setValue(slot, val);
        }
    };

    private Listener<Element> modeListener = new Listener<Element>() {
        @Override
        public void onChanged(Element button) {
            // toggleMode switches the panel and returns the new style, which is written to the
            // store so that the next device reset in applyState starts in it.
            ParamStore.Style newStyle = colorPanel.toggleMode();
            modeButton.setTextStyle(newStyle == ParamStore.Style.BARS ? wheelOption : barOption);
            store.setStyle(newStyle);
        }
    };

    public ColorEditPage() {
        buildUi();
    }

    private void buildUi() {
        Panel swatchPanel = buildSwatches();

        colorPanel = new ColorPickerPanel(this);

        ScaleFlowLayout previewLayout = ScreenFlags.portrait
                ? ScaleFlowLayout.startAligned().setMaxPerLine(25)
                : ScaleFlowLayout.topAligned().setMaxPerLine(25);
        Panel previewRow = new Panel(previewLayout);
        preview = new ColorSwatch(32, false);
        preview.setBorderColor(Theme.current.maxLines);
        preview.setAccentColor(Theme.current.iconSize);
        sendButton = WidgetFactory.createLabel(Translations.translate("rgbw.send"));
        sendButton.addClickListener(new Listener<Element>() {
            @Override
            public void onChanged(Element widget) {
                // When the page was bound with enabled false nothing is sent, though completing
                // the dialog still returns the colour.
                if (live) {
                    device.setColorValue(currentColor());
                }
            }
        });
        previewRow.addChildren(preview, sendButton);

        // Created without a style; applyState assigns its caption only when the colour-wheel flag
        // is false.
        modeButton = new OptionItem((TextStyle) null);
        modeButton.setVisible(false);
        modeButton.addListener(modeListener);

        ScaleFlowLayout mainLayout = ScreenFlags.portrait
                ? ScaleFlowLayout.topAligned().setMaxPerLine(15)
                : ScaleFlowLayout.startAligned().setMaxPerLine(15);
        Panel mainContainer = new Panel(mainLayout);
        mainContainer.addChild(swatchPanel);
        mainContainer.addChild(colorPanel);
        mainContainer.addChild(previewRow);

        addChildren(mainContainer);
        setPadding(15, 20);
    }

    private Panel buildSwatches() {
        // Portrait lays the ten swatches out in 5 columns and landscape in 2; the 47 per column is
        // the 32-pixel swatch plus the 15 spacing.
        int columns = ScreenFlags.portrait ? 5 : 2;
        int paletteWidth = 47 * columns;
        FlowLayout layout = new FlowLayout()
                .setSpacingXY(15, 15)
                .setFixedWidth(paletteWidth);
        Panel row = new Panel(layout);

        int size = 32;
        swatches = new ColorSwatch[10];
        for (int i = 0; i < 10; ++i) {
            ColorSwatch swatch = new ColorSwatch(size, false);
            swatch.setBorderColor(Theme.current.maxLines);
            swatch.setAccentColor(Theme.current.iconSize);
            // Click and hold go to different listeners: a click loads a colour, a hold stores one.
            swatch.setOnClick(swatchListener::onChanged).setOnHold(swatchColorListener::onChanged);
            row.addChild(swatch);
            swatches[i] = swatch;
        }
        return row;
    }

    private int currentColor() {
        return ColorControl.packColor(r, g, b, w);
    }

    // Maps a swatch position in the two-column layout to its palette slot
    private static int swatchToSlot(int index) {
        // Landscape example: index 3 maps to 3 % 2 * 5 + 3 / 2 = 6 and index 2 maps to 1, so the
        // even positions hold slots 0-4 and the odd positions hold slots 5-9.
        return ScreenFlags.portrait ? index : (index % 2 * 5) + (index / 2);
    }

    private int slotOf(ColorSwatch swatch) {
        for (int i = 0; i < 10; ++i) {
            if (swatches[i] == swatch) {
                return swatchToSlot(i);
            }
        }
        // A swatch not found in the array falls back to slot 0.
        return 0;
    }

    /**
     * resetWheelButton is true only when a different device was bound; the white row, display
     * mode, toggle caption and swatch colours are then rebuilt from that device's store, while
     * rebinding the same device keeps them.
     */
    private void applyState(int val, boolean resetWheelButton) {
        sendButton.setEnabled(live);
        if (resetWheelButton) {
            colorPanel.setWhiteEnabled(hasColorWheel);
            ParamStore.Style mode = store.getStyle();
            // DEFAULT is resolved from the colour-wheel flag; for example, with hasColorWheel
            // false it becomes WHEEL.
            if (mode == ParamStore.Style.DEFAULT) {
                mode = hasColorWheel ? ParamStore.Style.BARS : ParamStore.Style.WHEEL;
            }
            colorPanel.setMode(mode);
            setDefaultButton(hasColorWheel ? null : modeButton);
            if (!hasColorWheel) {
                modeButton.setTextStyle(mode == ParamStore.Style.BARS ? wheelOption : barOption);
            }
        }
        if (live) {
            showOkButton();
        } else {
            showRetryButtons();
        }

        // The incoming value replaces whatever colour was being edited before the preview and
        // panel are refreshed from it.
        ColorControl.unpackColor(val, channelBuffer);
        r = channelBuffer[0];
        g = channelBuffer[1];
        b = channelBuffer[2];
        w = channelBuffer[3];
        updatePreview();
        pushToPanel();
        if (resetWheelButton) {
            refreshSwatches();
        }
    }

    private void pushToPanel() {
        colorPanel.setRgbw(r, g, b, w);
    }

    private void updatePreview() {
        preview.setColor(ColorMath.toColor(r, g, b, w));
    }

    private void refreshSwatches() {
        for (int i = 0; i < 10; ++i) {
            // Swatch i shows slot swatchToSlot(i), the same slot that clicks and holds on it use.
            int val = store.getValue(swatchToSlot(i));
            int color;
            if (val != -1) {
                ColorControl.unpackColor(val, channelBuffer);
                color = ColorMath.toColor(channelBuffer[0], channelBuffer[1], channelBuffer[2], channelBuffer[3]);
            } else {
                color = SWATCH_COLORS[swatchToSlot(i)];
            }
            swatches[i].setColor(color);
        }
    }

    @Override
    protected void completeWithValue() {
        complete(currentColor());
    }

    /**
     * Must run before the dialog is used, because it sets device and store, which the listeners
     * and applyState read. The returned Result comes from openDialog.
     */
    public Result<Integer> bindDevice(ColorControl target, int val, boolean enabled) {
        setTitle(target.getName());
        // Compared before device is overwritten; the first call always counts as changed because
        // device starts as null.
        boolean changed = target != device;
        device = target;
        store = device.getEditor();
        hasColorWheel = device.isEnabled();
        live = enabled;
        applyState(val, changed);
        return openDialog();
    }

    public void bindDefault(ColorControl target) {
        // Binds as live, starting from the device's own current colour.
        bindDevice(target, target.getColor(), true);
    }

    /**
     * Callback from ColorPickerPanel; only the preview is refreshed, since the panel already holds
     * these channel values.
     */
    public void setChannels(int red, int green, int blue, int white) {
        r = red;
        g = green;
        b = blue;
        w = white;
        updatePreview();
    }

}
