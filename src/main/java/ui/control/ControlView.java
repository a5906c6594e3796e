/*
 * Shows one control item as a touch cell made of a title plus exactly one part chosen from a lamp
 * icon, a status label, a scene group, a horizontal slider, a vertical slider and a stepper.
 * setControl commits any pending stepper value, drops the old subscriptions, asks ControlBuilder
 * to wire input and then rebuilds. rebuildView uses the type and mode to pick the visible part and
 * subscribes to model changes. Those changes run updateFromControl, which refreshes the part's
 * value. While the view is attached, a tick listener commits a stepped value once it has been held
 * for 800 ms, and ControlLayout places the title and the remaining visible part side by side.
 */
package ui.control;

import dial.ui.ColorSwatch;
import dial.ui.Label;

import app.control.BlindController;
import app.control.ControlItem;
import app.control.ControlOption;
import app.control.DebouncedController;
import app.control.LearnableController;
import app.control.LightController;
import app.control.SceneController;
import app.control.ValueControl;

import app.gauge.HorizontalSlider;
import app.gauge.PressableFrame;
import app.gauge.RippleIcon;
import app.gauge.GaugeController;
import app.gauge.Stepper;
import app.gauge.VerticalSlider;

import app.theme.ScreenConfig;
import app.theme.WidgetFactory;

import assets.StyleRegistry;

import format.Units;

import format.SetpointFormat;

import timing.Tick;

import geom.Size;

import app.core.Logger;

import reactive.Subscription;

import style.Container;
import style.Element;
import style.Layout;
import style.StyleContext;
import style.StyleKey;
import style.StyleParent;

import app.layout.EdgeLayout;

public class ControlView extends PressableFrame {

    /**
     * These arrays are indexed by getPreset. Index 0 has no icon name, and a value
     * outside 0..3 throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] lampIconNames = { null, "iconLampOff", "iconLampReg", "iconLampOn" };
    private static final String[] blindIconNames = { null, "iconBlindUp", "iconBlindMiddle","iconBlindDown" };

    /**
     * Shared by every ControlView for icon lookups, so setRegistry has to run before any scene,
     * lamp, blind or option icon is shown.
     */
    private static StyleRegistry registry;

    /**
     * PANEL leaves the view enabled with panel margins, SUBCOMPONENT disables it but keeps panel
     * styling, and NONE disables it and switches to the plain styles.
     */
    private enum ContentKind {
        PANEL,
        SUBCOMPONENT,
        NONE
    }

    public static void setRegistry (StyleRegistry registry) {
        ControlView.registry = registry;
    }

    private ControlItem control;
    /**
     * Set only for ValueControl items in rebuildView; it stays the empty subscription for other
     * types.
     */
    private Subscription modelSubscription;
    /**
     * The merged input subscription returned by ControlBuilder.buildControl for the current item.
     */
    private Subscription controlSubscription;
    /**
     * Holds the tick listener only between onAttach and onDetach.
     */
    private Subscription eventSubscription;
    /**
     * -1 means no stepped value is waiting; otherwise it is the wall-clock millisecond after which
     * commitHeld will commit.
     */
    private long holdUntilMillis;

    private ContentKind contentKind;

    private final Label titleLabel;
    private final Label valueLabel;
    private final RippleIcon indicator;
    private final Container lampComponent;
    private final Label statusLabel;
    private final Label sceneButton;
    private final ColorSwatch levelBar;
    private final Container sceneGroup;
    private final HorizontalSlider levelSlider;
    private final VerticalSlider positionSlider;
    private final Stepper stepper;

    public ControlView () {
        super(new ControlLayout());
        // Starting every subscription as the shared empty one lets setControl and onDetach release
        // them without null checks.
        modelSubscription = controlSubscription = eventSubscription = Subscription.Empty.EMPTY;
        holdUntilMillis = -1L;
        titleLabel = new Label(null, StyleKey.HorizontalAlign.LEFT);
        titleLabel.applyStyle(
            StyleKey.shadowColor.withValue(ScreenConfig.skin.titleShadow),
            StyleKey.font.withValue(ScreenConfig.skin.titleFont));
        // Each part is created once here and reused for every control; highlightPart later keeps
        // at most one of the non-title parts visible.
        addChildren(titleLabel.withLayout(ControlLayout.overlayKind));
        valueLabel = new Label((String) null);
        // valueLabel and indicator are both 32 by 32 density units and share lampComponent, with
        // the indicator at the start edge.
        valueLabel.setSize(32 * ScreenConfig.density,
            32 * ScreenConfig.density);
        indicator = new RippleIcon(32 * ScreenConfig.density,
            32 * ScreenConfig.density);
        lampComponent = new Container(new EdgeLayout());
        lampComponent.addChildren(indicator.withLayout(EdgeLayout.START));
        lampComponent.addChildren(valueLabel.withLayout(EdgeLayout.CENTER));
        addChildren(lampComponent.withLayout(ControlLayout.flowKind));
        statusLabel = new Label(null, StyleKey.HorizontalAlign.LEFT);
        statusLabel.setStyle(ScreenConfig.skin.statusStyle);
        addChildren(statusLabel.withLayout(ControlLayout.leadKind));
        sceneButton = WidgetFactory.createImageOnly(null);
        sceneButton.setSize(42 * ScreenConfig.density, 42 * ScreenConfig.density);
        sceneButton.addClickListener((tapEvent) -> onSceneButtonTapped(tapEvent));
        levelBar = WidgetFactory.createBar(22 * ScreenConfig.density);
        levelBar.setEnabled(false);
        sceneGroup = new Container(new EdgeLayout().setGap(5 * ScreenConfig.density, 0));
        sceneGroup.addChildren(sceneButton.withLayout(EdgeLayout.START));
        sceneGroup.addChildren(levelBar.withLayout(EdgeLayout.CENTER));
        sceneGroup.withLayout(ControlLayout.gapKind);
        addChildren(sceneGroup);
        levelSlider = WidgetFactory.createSlider();
        levelSlider.setMinValue(0);
        // Both sliders work on 0..10000. ValueControl.toPercent is expected to map raw values into
        // that range.
        levelSlider.setMaxValue(10000);
        addChildren(levelSlider.withLayout(ControlLayout.halfKind));
        positionSlider = WidgetFactory.createVerticalSlider();
        positionSlider.setMinValue(0);
        positionSlider.setMaxValue(10000);
        addChildren(positionSlider.withLayout(ControlLayout.fullKind));
        stepper = new Stepper((int) (98 * ScreenConfig.density),
            0,
            100,
            5,
            2,
            (int) (24 * ScreenConfig.density),
            0) {
            @Override
            protected String formatValue (int value) {
                // The stepper works in tenths, so an internal 215 is shown as
                // SetpointFormat.format(21.5).
                return SetpointFormat.format(value / 10.0);
            }
            @Override
            protected void applyStep (boolean forward, boolean longPress) {
                // The release of an arrow reports longPress; only its press steps.
                if (longPress) {
                    return;
                }
                // Only type 11 items show the stepper, and they are treated here as
                // DebouncedController.
                DebouncedController ctrl = (DebouncedController) control;
                // stepUp and stepDown return the new value, which is scaled to tenths and rounded,
                // for example 21.54 becomes 215.
                setValue((int) Math.round(10.0 * (forward ? ctrl.stepUp() : ctrl.stepDown())));
                // the stepped value is committed once this delay has passed
                holdUntilMillis = System.currentTimeMillis() + 800L;
            }
        };
        addChildren(stepper.withLayout(ControlLayout.fixedKind));
    }

    // Commits a pending stepper value when forced or when its hold delay has run out.
    private void commitHeld (boolean force) {
        // Without force the deadline must have passed strictly; once committed the marker is reset
        // so the same value is not committed twice.
        if (holdUntilMillis != -1L && (force || System.currentTimeMillis() > holdUntilMillis)) {
            ((DebouncedController) getControl()).commit();
            holdUntilMillis = -1L;
        }
    }

    /**
     * The changed control passed in is ignored, and the view refreshes from its current control.
     */
    private void onModelUpdated (ValueControl ctrl) {
        updateFromControl();
    }

    private void onSceneButtonTapped (Element event) {
        ((SceneController) control).onPress();
    }
    public ControlItem getControl () {
        return control;
    }

    public void setControl (ControlItem control) {
        // This runs before the new control is assigned, so a pending stepped value is committed to
        // the old control that produced it.
        commitHeld(true);
        this.control = control;
        // Both old subscriptions are released even when the new control is null; a null control
        // leaves the parts showing whatever they last showed.
        modelSubscription = Subscription.Empty.release(modelSubscription);
        controlSubscription = Subscription.Empty.release(controlSubscription);
        if (control != null) {
            // Input wiring comes before rebuildView, which adds the model subscription.
            controlSubscription = ControlBuilder.buildControl(this, control);
            rebuildView();
        }
    }

    /**
     * Passing null hides every part; the title label is not in this list, so its visibility is not
     * touched.
     */
    private void highlightPart (StyleContext<?> part) {
        lampComponent.setVisible(part == lampComponent);
        statusLabel.setVisible(part == statusLabel);
        sceneGroup.setVisible(part == sceneGroup);
        levelSlider.setVisible(part == levelSlider);
        positionSlider.setVisible(part == positionSlider);
        stepper.setVisible(part == stepper);
    }

    @Override
    protected void onAttach () {
        super.onAttach();
        // The labels and the small bar only show the state: the cell takes their touches (the scene
        // button keeps its own).
        for (StyleContext<?> part : new StyleContext<?>[] { titleLabel, valueLabel, statusLabel, levelBar }) {
            part.host.setInteractive(false);
        }
        // The tick listener exists only while attached, and onDetach releases it, so a held value
        // does not commit from ticks while the view is off screen.
        eventSubscription = getContext().addTickListener((event) -> onEventReceived(event));
    }

    @Override
    protected void onDetach () {
        super.onDetach();
        eventSubscription = Subscription.Empty.release(eventSubscription);
    }

    private void onEventReceived (Tick e) { commitIfDue(); }

    private void commitIfDue () {
        // Only stepper items (type 11) can hold a pending value, so other types skip the timing
        // check.
        if (control != null && control.getType() == 11) {
            commitHeld(false);
        }
    }

    /**
     * Called from ControlBuilder when a step model reports state 0 or 1.
     */
    void setIndicator (boolean on) {
        indicator.playAnimation(on);
    }

    private void rebuildView () {
        // Reset to PANEL before the switch because only the off, unsupported and subcomponent
        // cases overwrite it.
        contentKind = ContentKind.PANEL;
        if (control instanceof ValueControl) {
            modelSubscription = ((ValueControl) control).observe(
                (ctrl) -> onModelUpdated(ctrl));
        }
        // The title is set for every type; showUnsupported blanks it again afterwards.
        updateTitle();
        // Type codes 5, 6, 7, 3 and 20 share the mode-driven layout, 8 is a light, 9 a blind, 10 a
        // scene and 11 a stepper; type 1 uses the mode-driven layout but turns the view off as a
        // panel.
        switch (control.getType()) {
            case 1:
                showOffState();
                break;
            case 5:
            case 6:
            case 7:
                showSwitchState();
                break;
            case 3:
                showSwitchState();
                break;
            case 20:
                showSwitchState();
                break;
            case 8:
                showBoolState();
                break;
            case 9:
                showCounterState();
                break;
            case 10:
                showSceneState();
                break;
            case 11:
                showSubcomponent();
                break;
            default:
                Logger.error("Unsupported control type: " + control.getType());
                showUnsupported();
                break;
        }
        // Only PANEL views are enabled, so off, unsupported and stepper views do not react as a
        // pressable frame.
        setEnabled(contentKind == ContentKind.PANEL);
        boolean isVisible = contentKind != ContentKind.NONE;
        applyStyle(StyleKey.margin.withValue(isVisible ? ScreenConfig.skin.panelMargin : ScreenConfig.skin.plainMargin));
        statusLabel.applyStyle(StyleKey.shadowColor.withValue(isVisible ? ScreenConfig.skin.statusShadow : ScreenConfig.skin.statusShadowPlain));
        levelSlider.setStyle(isVisible ? ScreenConfig.skin.levelFill : ScreenConfig.skin.levelFillPlain);
        positionSlider.setStyle(isVisible ? ScreenConfig.skin.positionFill : ScreenConfig.skin.positionFillPlain);
        // The ripple indicator shows only for learnable controls, even though lampComponent is
        // shared with other types.
        indicator.setVisible(control instanceof LearnableController);
    }

    /**
     * Mirrors the type codes of rebuildView and refreshes only the value of the part chosen there;
     * codes not listed, such as 2, change nothing.
     */
    public void updateFromControl () {
        switch (control.getType()) {
            case 1:
                updateDisplay();
                break;
            case 5:
            case 6:
            case 7:
                updateDisplay();
                break;
            case 20:
                updateDisplay();
                break;
            case 8:
                updateIconLabel();
                break;
            case 3:
                updateDisplay();
                break;
            case 9:
                updateValueText();
                break;
            case 10:
                syncLevelBar();
                break;
            case 11:
                syncStepper();
                break;
        }
    }

    private void showSwitchState () {
        // Mode to part: 1 and 4 show the status label, 2 the lamp icon, 5 the level slider and 6
        // the position slider; 3 and any unknown mode hide every part.
        switch (((ValueControl) control).getMode()) {
            case 1:
                showStatusLabel();
                break;
            case 2:
                showLampPart();
                break;
            case 3:
            default:
                hideParts();
                break;
            case 4:
                showStatusLabel();
                break;
            case 5:
                showLevelSlider();
                break;
            case 6:
                showPositionSlider();
                break;
        }
    }

    private void showOffState () {
        // Type 1 still shows the part its mode selects, but the view is marked NONE, so
        // rebuildView disables it and uses plain styles.
        contentKind = ContentKind.NONE;
        showSwitchState();
    }

    private void showUnsupported () {
        contentKind = ContentKind.NONE;
        titleLabel.setText("");
        hideParts();
    }

    private void showBoolState () {
        // The part is picked only here, so a light that starts or stops moving keeps its part
        // until the next rebuild; updateIconLabel only changes texts and icons.
        if (((LightController) control).isMoving()) {
            showStatusLabel();
        } else {
            showLampPart();
        }
    }

    private void showCounterState () {
        if (((BlindController) control).isMoving()) {
            showStatusLabel();
        } else {
            showLampPart();
        }
    }

    private void showSceneState () {
        // The level bar remains visible even when no scene is configured.
        SceneController ctrl = (SceneController) control;
        // Without an option the scene button is hidden, but the group still shows the level bar.
        boolean visible = ctrl.isConfigured();
        if (ctrl.isConfigured()) {
            ControlOption option = ctrl.getScene();
            sceneButton.setIcon(registry.icon(option.name));
            // A tint is applied only when the option has a style, so an option without one keeps
            // the tint already on the button.
            if (option.style != null) { sceneButton.setIconTint(option.style.tint); }
        }
        sceneButton.setVisible(visible);
        showSceneGroup();
    }

    private void showSubcomponent () {
        contentKind = ContentKind.SUBCOMPONENT;
        showStepper();
    }

    private void updateTitle () {
        titleLabel.setText(control.getDisplayName());
    }

    private void syncLevelBar () {
        // Units.toPercent turns the scene level into the integer the bar uses; the bar is updated
        // only when that number changes.
        int level = Units.toPercent(((SceneController) control).getLevel());
        if (levelBar.getLevel() != level) {
            levelBar.setLevel(level);
        }
    }

    private void updateDisplay () {
        ValueControl ctrl = (ValueControl) control;
        switch (ctrl.getMode()) {
            case 1:
                setStatusText(ctrl.getDisplayText());
                break;
            case 2:
                // Unlike the scene button, an option without a style clears any tint left from an
                // earlier option.
                ControlOption option = ctrl.getCurrentOption();
                valueLabel.setIcon(registry.icon(option.name));
                if (option.style != null) { valueLabel.setIconTint(option.style.tint); } else { valueLabel.clearIconTint(); }
                break;
            case 5:
                updateRange(levelSlider);
                break;
            case 4:
                setStatusText(ctrl.getDisplayText());
                break;
            case 6:
                updateRange(positionSlider);
                break;
        }
    }

    private void updateRange (GaugeController slider) {
        ValueControl ctrl = (ValueControl) control;
        double value = ctrl.getValue();
        // The slider gets both the mapped position and the text of the raw value, for example a
        // raw 21.5 with its formatted label.
        slider.setValue(ctrl.toPercent(value), ctrl.formatForDisplay(value));
    }

    private void updateIconLabel () {
        LightController lightCtrl = (LightController) control;
        if (lightCtrl.isMoving()) {
            // While moving, the position is shown as a percentage, so 40 shows as "40%"; when
            // stopped, the preset code selects the lamp icon.
            setStatusText(lightCtrl.getPosition() + "%");
        } else {
            valueLabel.setIcon(registry.icon(lampIconNames[lightCtrl.getPreset()]));
        }
    }

    private void showLampPart () {
        highlightPart(lampComponent);
    }

    private void showStatusLabel () {
        highlightPart(statusLabel);
    }

    private void updateValueText () {
        BlindController blindCtrl = (BlindController) control;
        if (blindCtrl.isMoving()) {
            // Same pattern as the light: computePosition gives the percentage while moving, and
            // the preset picks the blind icon when stopped.
            setStatusText(blindCtrl.computePosition() + "%");
        } else {
            valueLabel.setIcon(registry.icon(blindIconNames[blindCtrl.getPreset()]));
        }
    }

    private void setStatusText (String text) {
        statusLabel.setText(text);
    }

    private void syncStepper () {
        DebouncedController ctrl = (DebouncedController) control;
        // While a stepped value is pending, model updates are ignored so they do not jump the
        // stepper back to the old value before the commit.
        if (!ctrl.isPending()) {
            int current = stepper.getValue();
            // The model value is scaled to the stepper's tenths, so 21.5 becomes 215, and setValue
            // is called only when this differs.
            int target = (int) Math.round(10.0 * ctrl.getValue());
            if (target != current) {
                stepper.setValue(target);
            }
        }
    }

    private void hideParts () {
        highlightPart(null);
    }

    private void showSceneGroup () {
        highlightPart(sceneGroup);
    }

    private void showLevelSlider () {
        highlightPart(levelSlider);
    }

    private void showPositionSlider () {
        highlightPart(positionSlider);
    }

    private void showStepper () {
        highlightPart(stepper);
    }

    @Override
    protected Class<?> getSelfClass () {
        return ControlView.class;
    }

    /**
     * Places the overlay title and at most one other visible part inside the cell; the Data
     * markers are told apart by identity only.
     */
    private static class ControlLayout extends Layout {
        public static final Data overlayKind = new Data() {};
        public static final Data flowKind = new Data() {};
        public static final Data halfKind = new Data() {};
        public static final Data fullKind = new Data() {};
        public static final Data leadKind = new Data() {};
        public static final Data gapKind = new Data() {};
        public static final Data fixedKind = new Data() {};

        private boolean isNotFixed (Data k) {
            return k != fixedKind;
        }

        private float measurePart (StyleContext<?> part, float maxWidth, float maxHeight) {
            Data k = part.getLayoutData();
            // fixedKind reserves 98 density units, matching the stepper's width; halfKind takes
            // half the width; fullKind takes a width equal to the available height.
            if (k == fixedKind) { return ScreenConfig.density * 98; }
            if (k == halfKind) { return maxWidth / 2f; }
            if (k == fullKind) { return maxHeight; }
            return measureChild(part, maxWidth, maxHeight).width;
        }

        @Override
        public Size computeSize (StyleParent<?> parent, float maxWidth, float maxHeight) {
            // The cell always takes all the space it is offered.
            return new Size(maxWidth, maxHeight);
        }

        @Override
        public void layoutChildren (StyleParent<?> parent, float x, float y, float width, float height) {
            // A view wider than half the screen counts as wide and gets 10 scaled units of side
            // margin instead of 4; top and bottom margins are 10 percent of the height each, so a
            // 100-high cell keeps 80 for content.
            boolean isWide = width > ScreenConfig.screenWidth / 2f;
            float hMargin = ((isWide) ? 10f : 4f) * ScreenConfig.scale;
            float vMargin = 10f * height / 100f;
            float availableWidth = width - (hMargin * 2f);
            float availableHeight = height - (vMargin * 2f);
            Data trailingKind = null;
            float titleWidth = availableWidth;
            StyleContext<?> titlePart = null;
            StyleContext<?> trailingPart = null;
            for (StyleContext<?> part : parent) {
                if (!part.isVisible()) { continue; }
                Data k = part.getLayoutData();
                if (k == overlayKind) {
                    titlePart = part;
                } else {
                    // Apart from the title, only one visible part is expected, which is what
                    // highlightPart keeps.
                    Logger.assertTrue(trailingPart == null);
                    trailingPart = part;
                    trailingKind = k;
                }
            }
            // narrow views stack the title above a half-height part
            if (!isWide && trailingKind == halfKind) {
                titleWidth = measureChild(titlePart, availableWidth, 0.0f).height;
                float halfHeight = availableHeight / 2f;
                placeChild(titlePart, hMargin, vMargin, availableWidth, titleWidth);
                placeChild(trailingPart, hMargin, vMargin + halfHeight, availableWidth, halfHeight);
                return;
            }
            if (trailingPart != null) {
                // Three density units are kept back as a gap between title and part.
                float effectiveWidth = availableWidth - (ScreenConfig.density * 3);
                titleWidth = measureChild(titlePart, effectiveWidth, availableHeight).width;
                float trailingWidth = measurePart(trailingPart, effectiveWidth, availableHeight)
                    + (trailingKind == gapKind ? 5 * ScreenConfig.density : 0);
                // On overflow, for example effectiveWidth 200, title 150 and part 120, neither
                // fits in 100, so each gets 100; with title 80 and part 150 the part shrinks to
                // 120.
                if (titleWidth + trailingWidth > effectiveWidth) {
                    if (isNotFixed(trailingKind)) {
                        float maxHalf = effectiveWidth / 2f;
                        if (titleWidth <= maxHalf) {
                            trailingWidth = effectiveWidth - titleWidth;
                        } else if (trailingWidth <= maxHalf) {
                            titleWidth = effectiveWidth - trailingWidth;
                        } else {
                            titleWidth = maxHalf;
                            trailingWidth = maxHalf;
                        }
                    } else {
                        // A fixed part, the stepper, never shrinks, so the title absorbs the whole
                        // overflow.
                        titleWidth = effectiveWidth - trailingWidth;
                    }
                }
                // This puts the right edge of the reserved width at width minus hMargin, so the
                // part is right-aligned.
                float trailingX = (hMargin + effectiveWidth) - trailingWidth + (3 * ScreenConfig.density);
                placeChild(trailingPart, trailingX, vMargin, trailingWidth - (trailingKind == gapKind ? 5 * ScreenConfig.density : 0), availableHeight);
            }
            // With no trailing part the title keeps the full available width.
            placeChild(titlePart, hMargin, vMargin, titleWidth, availableHeight);
        }
    }
}
