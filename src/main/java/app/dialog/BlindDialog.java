/*
 * Controls one BlindController per open. open stores the controller, subscribes to its state, sets
 * the title and widget visibility, asks it to sync its position, fills the slider and percent
 * label, and shows the dialog. The subscription is released when the dialog's result finishes. The
 * move and step buttons call the controller directly. The slider only updates the label while
 * dragged and sends the position to the controller on release. The only button row entry is close,
 * which cancels the Void result.
 */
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

import style.Panel;

import app.layout.EdgeLayout;
import app.layout.Placement;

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
		// Every size is multiplied by density, so at density 1.5 this gap is (int) 15.0 = 15.
		setContent(Placement.topAligned().withGap((int) (ScreenConfig.density * 10)).build());
		setPadding(30 * ScreenConfig.density, 10 * ScreenConfig.density);
		setHeight(180 * ScreenConfig.density);
		setSpacing(100 * ScreenConfig.density);
		label = new Label("");
		label.setSize(40 * ScreenConfig.density, 25 * ScreenConfig.density);
		label.setFont(ScreenConfig.skin.TEXT_FONT);
		addChild(label);
		slider = WidgetFactory.createToggle(true);
		slider.setFraction(110 * ScreenConfig.density);
		slider.addChangeListener(this::onSliderDrag);
		slider.addReleaseListener(this::onSliderChange);
		addChild(
			new Panel(new EdgeLayout(8 * ScreenConfig.density))
			.addChild(createActionButton("iconBlindMoveUp", this::onBlindUp).withLayout(EdgeLayout.TOP))
			.addChild(label.withLayout(EdgeLayout.CENTER))
			.addChild(createActionButton("iconBlindMoveDown", this::onBlindDown).withLayout(EdgeLayout.BOTTOM))
		);
		addChild(
			new Panel(new EdgeLayout(8 * ScreenConfig.density))
				.addChild(createActionButton("iconBlindStepUp", this::onBlindStepUp).withLayout(EdgeLayout.TOP))
				.addChild(slider.withLayout(EdgeLayout.CENTER))
				.addChild(createActionButton("iconBlindStepDown", this::onBlindStepDown).withLayout(EdgeLayout.BOTTOM))
		);
		addCloseButtons();
	}
	
	private void onSliderDrag(InvertibleSlider e) {
		dragging = true;
		setPercentText(e.getValue() / 100);
		
	}
	private void onSliderChange(InvertibleSlider slider) {
		dragging = false;
		// Drag updates only the label. The controller receives the value through the addReleaseListener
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
		// Runs when the dialog's result finishes, so the controller subscription made in open
		// lasts only as long as that showing.
		subscription = Subscription.Empty.release(subscription);
	}

	private void onUpdate() {
		
	}


	private void refresh() {
		slider.setValue(controller.getPosition() * 100);
		int percent = controller.getPosition();
		setPercentText(percent);
	}
	private void setPercentText(int percent) {
		String text = percent + "%";
		// The label is written only when the text differs, so repeated updates with the same
		// percent leave it untouched.
		if (!text.equals(label.getText()))
			label.setText(text);
	}
	public Result<Void> open(BlindController c) {
		controller  = c;
		subscription = c.observe(this::onStateChanged);
		setTitle(c.getName());
		// The slider is shown only when isInverted is true. The label is shown when either
		// isInverted or isMoving is true.
		boolean a = c.isInverted();
		slider.setVisible(a);
		a = a || c.isMoving();
		label.setVisible(a);
		// Called before refresh, which reads getPosition for both the slider and the label.
		c.syncPosition();
		refresh();
		return showDialog()
			.whenDone(this::disposeSubscription);
	}
}
