package app.dialog;

import dial.ui.Label;

import app.control.BlindController;
import app.control.ValueControl;

import app.theme.WidgetFactory;
import app.theme.ScreenConfig;

import app.gauge.InvertibleSlider;

import reactive.Event;
import reactive.Result;
import reactive.Subscription;

import style.StyledBox;

import app.layout.Placement;
import style.Spacing;

/**
 * Dialog for controlling a blind/shutter device.
 * Displays controls for:
 * - Up/Down
 * - Step up/down
 * - Position slider (when position feedback is available)
 */
public class BlindDialog extends BaseDialog<Void> {
	private final InvertibleSlider slider;
	private final Label              label;
	private Subscription     subscription;
	private BlindController   controller;
	private boolean             dragging;
	
	public BlindDialog() {
		setContent(Placement.topAligned().withGap((int) (ScreenConfig.density * 10)).build());
		setPadding(30 * ScreenConfig.density, 10 * ScreenConfig.density);
		setHeight(180 * ScreenConfig.density);
		// setSpacing sets the preferred width of the scene.
		setSpacing(100 * ScreenConfig.density);
		label = new Label("");
		label.setSize(40 * ScreenConfig.density, 25 * ScreenConfig.density);
		label.setFont(ScreenConfig.skin.TEXT_FONT);
		addChild(label);
		slider = WidgetFactory.createToggle(true);
		slider.setFraction(110 * ScreenConfig.density);
		slider.unbind(this::onSliderDrag);
		slider.bind(this::onSliderChange);
		// Column of up button, percent label and down button.
		addChild(
			new StyledBox(new Spacing(8 * ScreenConfig.density))
			.addChild(createActionButton("iconBlindMoveUp", this::onBlindUp).withAlignment(Spacing.TOP))
			.addChild(label.withAlignment(Spacing.CENTER))
			.addChild(createActionButton("iconBlindMoveDown", this::onBlindDown).withAlignment(Spacing.BOTTOM))
		);
		// Column of step-up button, slider and step-down button.
		addChild(
			new StyledBox(new Spacing(8 * ScreenConfig.density))
				.addChild(createActionButton("iconBlindStepUp", this::onBlindStepUp).withAlignment(Spacing.TOP))
				.addChild(slider.withAlignment(Spacing.CENTER))
				.addChild(createActionButton("iconBlindStepDown", this::onBlindStepDown).withAlignment(Spacing.BOTTOM))
		);
		addCloseButtons();
	}
	
	private void onSliderDrag(InvertibleSlider e) {
		dragging = true;
		// Slider values are 100 times the percent, and integer division truncates: 4550 becomes
		// 45.
		setPercentText(e.getValue() / 100);
		
	}
	private void onSliderChange(InvertibleSlider slider) {
		dragging = false;
		// Drag updates only the label. The controller receives the value through the bind
		// handler.
		controller.setPosition(slider.getValue() / 100);
	}
	private void onBlindUp(Label e) {
		controller.moveUp();
	}

	private void onBlindDown(Label e) {
		controller.moveDown();
	}

	private void onBlindStepUp(Label e) {
		controller.stepUp();
	}

	private void onBlindStepDown(Label e) {
		controller.stepDown();
	}

	private void onStateChanged(ValueControl item) {
		onUpdate();
	}

	private void disposeSubscription(Event s) {
		subscription = Subscription.Utils.dispose(subscription);
	}

	private void onUpdate() {
		
	}


	private void refresh() {
		// The slider is scaled by 100, so position 30 becomes 3000.
		slider.setValue(controller.getPosition() * 100);
		int percent = controller.getPosition();
		setPercentText(percent);
	}
	private void setPercentText(int percent) {
		String text = percent + "%";
		if (!text.equals(label.text.get()))
			label.setText(text);
	}
	public Result<Void> open(BlindController c) {
		controller  = c;
		// The subscription lives until the dialog result settles, when disposeSubscription
		// replaces it.
		subscription = c.subscribe(this::onStateChanged);
		setTitle(c.getName());
		// The slider is shown only for inverted controllers. The label is shown when the
		// controller is inverted or moving.
		boolean a = c.isInverted();
		slider.setVisible(a);
		a = a || c.isMoving();
		label.setVisible(a);
		// The position is synced before refresh, so the first values shown come from the synced
		// position.
		c.syncPosition();
		refresh();
		return showDialog()
			.then(this::disposeSubscription);
	}
}
