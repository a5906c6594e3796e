/*
 * Dialog for one LightController: step buttons that dim up or down while held, a slider that sets
 * the level on release, and a percentage label. bind stores the model, subscribes to its updates,
 * shows only the widgets the model supports, pulls the current level into slider and label, then
 * opens the dialog; the subscription is released when the dialog completes. The slider works in
 * hundredths of a level, so values are multiplied by 100 going in and divided by 100 coming out.
 */
package app.dialog;

import app.control.LightController;
import app.control.ValueControl;

import app.gauge.InvertibleSlider;

import app.layout.EdgeLayout;
import app.layout.ScaleFlowLayout;

import app.theme.ScreenConfig;
import app.theme.WidgetFactory;

import dial.ui.Button;
import dial.ui.Label;

import reactive.Event;
import reactive.Result;
import reactive.Subscription;

import scene.PointerEvent;

import style.Panel;

public class VolumeControl extends BaseDialog<Void> {

    private final Button incButton;
    private final Button decButton;
    private final Label valueLabel;
    private final Panel buttonRow;
    private final InvertibleSlider slider;
    /**
     * Holds the model subscription from bind until onClosed swaps it back to the empty one.
     */
    private Subscription subscription = Subscription.Empty.INSTANCE;
    private LightController model;
    private boolean userDragging;

    /**
     * Pressing a step button starts continuous dimming in its direction; releasing it stops it.
     */
    private void startDimming(final boolean up, final PointerEvent event) {
        model.onDim(up);
    }

    private void stopDimming(final boolean up, final PointerEvent event) {
        model.onDimStop(up);
    }

    {
        setContent(ScaleFlowLayout.topAligned().setStretch().setMaxPerLine((int) (10 * ScreenConfig.density)));
        setPadding(30 * ScreenConfig.density, 10 * ScreenConfig.density);

        incButton = createIconButton("iconLampInc", true);
        decButton = createIconButton("iconLampDec", false);
        valueLabel = new Label("");
        valueLabel.setStyle(ScreenConfig.skin.valueLabelStyle);
        Panel valueLabelPanel = new Panel(ScaleFlowLayout.startAligned());
        valueLabelPanel.setSize(56 * ScreenConfig.density, 32 * ScreenConfig.density);
        valueLabelPanel.add(ScaleFlowLayout.applyDefaults(valueLabel));

        buttonRow = new Panel(new EdgeLayout().setGap(0, 0));
        buttonRow.add(decButton.withLayout(EdgeLayout.START));
        buttonRow.add(valueLabelPanel.withLayout(EdgeLayout.CENTER));
        buttonRow.add(incButton.withLayout(EdgeLayout.END));
        addChild(buttonRow);

        slider = WidgetFactory.createToggle(true);
        slider.setFraction(120 * ScreenConfig.density);
        slider.addChangeListener(this::onSliderMoved);
        slider.addReleaseListener(this::onSliderReleased);
        addChild(slider);

        addCloseButtons();
    }

    /**
     * Wraps the plain icon button so press and release drive the model in the given direction:
     * true for the increase icon, false for decrease.
     */
    private Button createIconButton(final String name, final boolean inc) {
        final Button b = createIconButton(name);
        b.setOnPress(event -> startDimming(inc, event));
        b.setOnRelease(event -> stopDimming(inc, event));
        return b;
    }

    /**
     * While dragging, only the label follows the slider; the model is not touched until release.
     */
    private void onSliderMoved(final InvertibleSlider source) {
        userDragging = true;
        updateLabel(source.getValue() / 100);
    }

    /**
     * Example: a slider value of 4250 sets level 42, since integer division drops the rest.
     */
    private void onSliderReleased(final InvertibleSlider source) {
        userDragging = false;
        model.setLevel(source.getValue() / 100);
    }

    private void onModelUpdate(final ValueControl update) {
        onRefresh();
    }

    private void onClosed(Event completion) {
        subscription = Subscription.Empty.release(subscription);
    }

    private void onRefresh() {

    }

    /**
     * Example: level 42 puts the slider at 4200 and the label at "42%".
     */
    private void syncSlider() {
        slider.setValue(model.getLevel() * 100);
        updateLabel(model.getLevel());
    }

    /**
     * Skips setText when the text is unchanged, as with repeated drag events within the same
     * percent.
     */
    private void updateLabel(final int value) {
        final String label = value + "%";
        if (!label.equals(valueLabel.getText())) {
            valueLabel.setText(label);
        }
    }

    public Result<Void> bind(final LightController model) {
        this.model = model;
        subscription = model.observe(this::onModelUpdate);

        setTitle(model.getName());

        final boolean showButtons = model.hasStepButtons();
        final boolean showSlider = model.hasSlider();
        incButton.setVisible(showButtons);
        decButton.setVisible(showButtons);
        valueLabel.setVisible(showSlider || model.showsValue());
        slider.setVisible(showSlider);

        // Hides the whole row when none of its three widgets is visible, so no empty row is laid
        // out.
        buttonRow.setVisible(incButton.isVisible() || decButton.isVisible() || valueLabel.isVisible());

        // syncLevel runs on the model before syncSlider reads getLevel.
        model.syncLevel();
        syncSlider();

        // onClosed runs when the dialog completes and releases the model subscription.
        return showDialog().whenDone(this::onClosed);
    }
}
