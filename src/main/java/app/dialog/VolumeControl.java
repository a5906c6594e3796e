package app.dialog;

import app.control.LightController;
import app.control.ValueControl;

import app.gauge.InvertibleSlider;

import app.layout.Constraints;
import app.layout.ScaleFlowLayout;

import app.theme.ScreenConfig;
import app.theme.WidgetFactory;

import dial.ui.Button;
import dial.ui.TextLabel;

import reactive.Completion;
import reactive.Result;
import rx.Subscription;

import style.Group;
import style.Panel;
import style.PointerEvent;

/**
 * Dialog for a LightController with step buttons, a value label and a slider. bind() opens it.
 */
public class VolumeControl extends BaseDialog<Void> {

    private final Button incButton;
    private final Button decButton;
    private final TextLabel valueLabel;
    private final Group buttonRow;
    private final InvertibleSlider slider;
    private Subscription subscription = Subscription.Empty.INSTANCE;
    private LightController model;
    private boolean userDragging;

    /**
     * Press starts adjusting and release stops it. Both pass the button's direction flag, and the
     * pointer event is unused.
     */
    private void setIncrementing(final boolean value, final PointerEvent event) {
        model.onDim(value);
    }

    private void setDecrementing(final boolean value, final PointerEvent event) {
        model.onDimStop(value);
    }

    {
        // Line capacity scales with screen density.
        setContent(ScaleFlowLayout.topAligned().setStretch().setMaxPerLine((int) (10 * ScreenConfig.density)));
        setPadding(30 * ScreenConfig.density, 10 * ScreenConfig.density);

        incButton = createIconButton("iconLampInc", true);
        decButton = createIconButton("iconLampDec", false);
        valueLabel = new TextLabel("");
        valueLabel.setStyle(ScreenConfig.skin.valueLabelStyle);
        Panel valueLabelPanel = new Panel(ScaleFlowLayout.startAligned());
        valueLabelPanel.size.set(56 * ScreenConfig.density, 32 * ScreenConfig.density);
        valueLabelPanel.add(ScaleFlowLayout.applyDefaults(valueLabel));

        buttonRow = new Group(new Constraints().setGap(0));
        buttonRow.add(decButton.withConstraint(Constraints.LEFT));
        buttonRow.add(valueLabelPanel.withConstraint(Constraints.CENTER));
        buttonRow.add(incButton.withConstraint(Constraints.RIGHT));
        addChild(buttonRow);

        slider = WidgetFactory.createToggle(true);
        slider.setFraction(120 * ScreenConfig.density);
        slider.unbind(this::onSliderMoved);
        // Only a release writes the level to the model; dragging only updates the label.
        slider.bind(this::onSliderReleased);
        addChild(slider);

        addCloseButtons();
    }

    private Button createIconButton(final String name, final boolean inc) {
        final Button b = createIconButton(name);
        b.onPress(event -> setIncrementing(inc, event));
        b.onRelease(event -> setDecrementing(inc, event));
        return b;
    }

    private void onSliderMoved(final InvertibleSlider source) {
        userDragging = true;
        // The slider runs at 100 times the model level. A slider value of 4200 shows "42%",
        // matching syncSlider's multiply.
        updateLabel(source.getValue() / 100);
    }

    private void onSliderReleased(final InvertibleSlider source) {
        userDragging = false;
        model.setLevel(source.getValue() / 100);
    }

    private void onModelUpdate(final ValueControl update) {
        onRefresh();
    }

    private void onClosed(Completion completion) {
        // Drops the model subscription when the dialog closes, whatever the completion.
        subscription = Subscription.Empty.cancel(subscription);
    }

    private void onRefresh() {

    }

    private void syncSlider() {
        slider.setValue(model.getLevel() * 100);
        updateLabel(model.getLevel());
    }

    private void updateLabel(final int value) {
        final String label = value + "%";
        // Skips setText when the label text is unchanged, e.g. when several slider values map to
        // the same percent.
        if (!label.equals(valueLabel.text.get())) {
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

        // The row is hidden only when the buttons and the label are all hidden.
        buttonRow.setVisible(incButton.isVisible() || decButton.isVisible() || valueLabel.isVisible());

        // A refresh is requested before the first sync so the slider and label start from the
        // model's level.
        model.syncLevel();
        syncSlider();

        // The cleanup in onClosed runs on every completion of the returned Result.
        return showDialog().whenComplete(this::onClosed);
    }
}
