/*
 * Gives modal dialogs a shared lifecycle that ends in an asynchronous result of type T. showDialog
 * makes the pane visible and creates a Completion. When that completion is done, the pane is
 * hidden and the completer is cleared. complete, fail, cancel and confirm resolve the current
 * completion and do nothing when no dialog is open. awaitResult lets a subclass hand over a second
 * result: OK and the custom area are disabled and the busy indicator shown until it finishes, then
 * its value or error is passed on to the dialog's completion.
 */
package app.dialog;

import widgets.BusyIndicator;

import app.theme.WidgetFactory;
import app.theme.ScreenConfig;

import reactive.Completion;
import reactive.Event;
import reactive.Result;

import style.Layout;
import style.Spacing;
import style.StyleKey;
import style.StyleContext;

import dial.ui.Button;
import dial.ui.Label;

import functional.Consumer;

import app.core.Logger;

import com.jalrerio.cloudapp.remote.common.ui.dialogs.CancelDialogException;

public class BaseDialog<T> {
	/**
	 * One shared instance is used for every cancellation, so cancel, close and the pane's own
	 * cancel all fail the result with the same exception object.
	 */
	private static final Exception      CANCEL_EXCEPTION = new CancelDialogException();
	private final BusyIndicator<?>      busyIndicator;
	private final ContentPane          pane = new ContentPane();
	private Completion<T>           completer;
	private Result<T>                pending;
	private Button                    okButton;
	private Button                cancelButton;
	private Button                closeButton;
	private Button               defaultButton;
	
	/**
	 * The pane's cancel event is routed to cancel(). The progress bar is placed once as extra
	 * content, and hideDialog and showBusy only toggle it.
	 */
	protected BaseDialog() {
		pane.subscribe(this::onPaneCancel);
		busyIndicator = WidgetFactory.createProgressBar();
		pane.setExtraContent(busyIndicator);
	}
	
	private void onCancelClicked(Label e) {
		cancel();
		
	}
	private void onOkClicked(Label e) {
		confirm();
	}
	private void onPaneCancel(ContentPane p) {
		cancel();
	}
	/**
	 * Clears the outstanding result and undoes hideDialog by re-enabling OK, showing the custom
	 * area and hiding the progress bar.
	 */
	private void onCompleted(Event e) {
		pending = null;
		showBusy();
	}
	/**
	 * Attached through whenDone in showDialog. Clearing completer turns later complete and fail
	 * calls into no-ops and tells the next showDialog that no dialog is open.
	 */
	private void onResultDone(Event e) {
		completer = null;
		pane.setVisible(false);
	}

	private void addButtons(Button... buttons){
		pane.addButtons(buttons);
	}
	private Button createCancelButton() {
		return createButton("cancel", this::onCancelClicked);
	}
	private Button createCloseButton() {
		return createButton("close",  this::onCloseClicked);
	}
	private Button createButton(String icon, Consumer<? super Label> observer) {
		// Icon names get an "r_" prefix, so createButton("ok", ...) asks the factory for the icon
		// "r_ok".
		return createActionButton("r_" + icon, observer);
	}
	private Button createOkButton() {
		return createButton("ok", this::onOkClicked);
	}
	private void onCloseClicked(Label e) {
		cancel();
	}

	protected void setDefaultButton(Button button) {
		defaultButton = button;
	}

	protected void setPadding(float horizontal, float vertical) {
		pane.getContentPane().applyStyle(StyleKey.margin.withValue(Spacing.none().symmetric(horizontal, vertical)));
	}

	protected void setMargins(float top, float horizontal, float bottom) {
		pane.getContentPane().applyStyle(StyleKey.margin.withValue(Spacing.none().withPadding(horizontal, top, horizontal, bottom)));
	}
	
	protected void setContent(Layout c) {
		pane.setLayout(c);
	}

	protected void setSpacing(float prefw) {
		pane.setPreferredWidth(prefw);
	}

	protected void setHeight(float height) {
		pane.setMaxHeight(height);
	}

	/**
	 * Only the OK button is affected, and this does nothing until addOkButtons has created it.
	 */
	protected void setInteractive(boolean flag) {
		if (okButton != null) okButton.setEnabled(flag);
	}

	protected void setTitle(String text) {
		// Since our titles can contain line breaks, replace newline with space.
		text = text.replace('\n', ' ');		
		pane.setTitle(text);
	}

	protected void setMinWidth(float width) {
		pane.setMinWidth(width);
	}

	/**
	 * A completion that is still open is failed with the cancel exception first, so its caller is
	 * not left waiting before a fresh Completion replaces it.
	 */
	protected Result<T> showDialog() {
		if (completer != null) {
			Logger.trace("Dialog was already open!");
			cancel();
		}
		pane.setVisible(true);
		completer = Completion.create();
		return completer.whenDone(this::onResultDone);
	}

	/**
	 * The pane stays visible. Only OK and the custom area are hidden, and the busy indicator
	 * shown, while a result is outstanding.
	 */
	protected void hideDialog() {
		setInteractive(false);
		pane.setShowCustom(false);
		busyIndicator.show();
	}
	// Add content to the dialog's content pane
	protected void addChild(StyleContext<?> widget) {
		pane.addContent(widget);
	}

	protected void addCancelButtons() {
		// Buttons are created lazily and kept in fields, so repeated add calls reuse one instance.
		// defaultButton is passed along even if it was never set.
		if (cancelButton == null) {
			cancelButton = createCancelButton();
		}
		addButtons(cancelButton, defaultButton);
	}

	protected void addCloseButtons() {
		if (closeButton == null) {
			closeButton = createCloseButton();
		}
		addButtons(closeButton, defaultButton);
	}

	protected void addOkButtons() {
		if (okButton == null) {
			okButton = createOkButton();
		}
		if (cancelButton == null) {
			cancelButton = createCancelButton();
		}
		addButtons(okButton, cancelButton, defaultButton);
	}

	protected void setAlignments(StyleKey.KeyValue<?>... entries) {
		pane.getContentPane().applyStyle(entries);
	}

	protected Button createIconButton(String icon) {
		Button button =  WidgetFactory.createIcon(icon);
		// 32 units scaled by density, for example 64 by 64 at density 2.
		button.setSize(32 * ScreenConfig.density, 32 * ScreenConfig.density);
		return button;
	}
	
	protected Button createActionButton(String icon, Consumer<? super Label> event) {		
		Button button = createIconButton(icon);
		button.setOnClick(event);
		return  button;
	}
	
	protected void cancel() {
		fail(CANCEL_EXCEPTION);
	}

	protected void confirm() {
		// Completes with null. Subclasses that produce a value override this to call complete with
		// it.
		complete(null);
	}

	protected void complete(T result) {
		if (completer != null) {
			completer.complete(result);
		}
	}

	/**
	 * Only one awaited result is allowed at a time. pending is cleared by onCompleted before the
	 * value reaches complete or the error reaches fail, so a retry can start once it finishes.
	 */
	protected void awaitResult(Result<T> result) {
		if (pending != null) {
			throw new IllegalStateException("Already completing");
		}
		hideDialog();
		pending = result;
		result
		.whenDone(this::onCompleted)
		.then(this::complete)
		.doOnError(this::fail);		
	}

	protected void fail(Throwable t) {
		if (completer != null)
			completer.fail(t);
	}

	/**
	 * Reverses hideDialog and is called from onCompleted when an awaited result finishes.
	 */
	protected void showBusy() {
		setInteractive(true);
		pane.setShowCustom(true);
		busyIndicator.hide();		
	}	
}
