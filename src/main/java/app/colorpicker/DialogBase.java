/*
 * Runs a modal dialog on a DialogPanel and gives the caller a Result that settles when a button, a
 * dismiss or a bound result finishes it. openDialog creates a fresh Completion in pendingResult
 * and shows the panel, and complete, fail and cancel all feed that one Completion. Once it is
 * done, onDismissed clears pendingResult and hides the panel. Buttons are created the first time
 * they are needed and then reused, and each show*Buttons method passes defaultAction last.
 * bindResult ties in an outside Result: resetState holds the dialog in a waiting state until that
 * result settles, then showProgress undoes it.
 */
package app.colorpicker;

import reactive.Completion;

import reactive.Event;

import reactive.Observables.Observer;

import reactive.Result;

import app.core.Logger;

import assets.StyleRegistry;

import layout.Divider;

import app.widgets.WidgetFactory;

import com.jalrerio.cloudapp.remote.common.ui.dialogs.CancelDialogException;

import dial.ui.Button;

import geometry.Padding;

import style.Element;

import style.Panel;

import style.Spacing;

import style.StyleContext;

import style.StyleKey;

/**
 * Base class implementing a generic dialog with OK/Cancel buttons.
 */
public class DialogBase<T> {

	// Constructors
	
	protected DialogBase() {
		// Trigger cancel on dismiss
		DialogPanel eventBus = this.eventBus;
		
		// Any dismiss of the panel becomes cancel(), so a dialog that is still open fails with the
		// shared cancel exception instead of staying pending.
		eventBus.addListener(s -> onEventDismiss(s));
		
		// Secondary panel
		Divider<?> secondary = WidgetFactory.createDivider();
		// The divider is kept so that resetState and showProgress can hide and show it later, and
		// it is also installed as the panel's secondary area.
		dialogHost = secondary;
		eventBus.setSecondary(secondary);
	}

	// Methods
		
	/**
	 * Sets whether the confirm button is enabled.
	 */
	protected void setBusy(boolean busy) {
		// okAction exists only after showRetryButtons has run, so before that the call does
		// nothing.
		if (okAction != null) {
			okAction.setEnabled(busy);
		}
	}
	
	/**
	 * Puts the dialog into its waiting state while a bound result completes.
	 */
	protected void resetState() {
		// Disable the confirm button
		setBusy(false);
		// showProgress reverses each of these three steps: it enables the button, sets flipped
		// back to true and shows the divider.
		eventBus.setFlipped(false);
		dialogHost.hide();
	}
	
	protected void setTitle(String title) {
		DialogPanel eventBus = this.eventBus;
		
		eventBus.setTitle(title);
	}

	protected void setMaxWidth(float maxWidth) {
		DialogPanel eventBus = this.eventBus;
		
		eventBus.setMaxWidth(maxWidth);
	}
	
	protected void setDefaultButton(Button button) {
		defaultAction = button;
	}
	
	/**
	 * The returned Result settles exactly once, either through a button, a dismiss, cancel, or a
	 * result passed to bindResult.
	 */
	protected Result<T> openDialog() {			
		// Cancel a dialog that is still open
		if (pendingResult != null) {
			// At most one Completion is live at a time, so a dialog that is still open is failed
			// with the cancel exception before a new one starts.
			Logger.trace("Dialog was already open!");
			cancel();
		}
		
		DialogPanel eventBus = this.eventBus;
		
		// Display the dialog and set up for async completion
		eventBus.setShowing(true);
	
		// pendingResult is assigned before whenDone registers onDismissed, which later clears it
		// and hides the panel.
		return (pendingResult = Completion.create()).whenDone(q -> onDismissed(q));
	}
	
	/**
	 * Closes the dialog with a cancel exception.
	 */
	protected void cancel() {
		// Every dialog shares one static exception instance, and fail ignores the call when no
		// dialog is open.
		fail(cancelException);
	}
	
	/**
	 * Completes the dialog with the provided result value.
	 */
	protected void complete(T value) {
		Completion<T> pending = pendingResult;
		// Calls made after the dialog has closed, or before it opened, are dropped.
		if (pending != null) {
			pending.complete(value);
		}
	}
	
	protected void setContentPane(Panel pane) {
		DialogPanel eventBus = this.eventBus;
		Panel layout = eventBus.getLayout();
		int numItems = layout.getChildCount();
		if (numItems > 0) {
			// The check only logs; the pane is still replaced.
			Logger.trace("Warning: Content pane replaced after adding children!");
		}
		eventBus.setLayout(pane);
	}
	
	protected void addChildren(StyleContext<?>... panels) {
		DialogPanel eventBus = this.eventBus;
		
		eventBus.addToLayout(panels);
	}
	
	protected void setSpacing(float spacing) {
		DialogPanel eventBus = this.eventBus;
		
		eventBus.setHeight(spacing);;
	}
	
	protected void setPadding(int sideSpace, int vertSpace) {
		DialogPanel eventBus = this.eventBus;
		
		eventBus.getLayout().applyStyle(StyleKey.margin.withValue(Spacing.create().symmetric(sideSpace, vertSpace)));
	}
	
	protected void setPaddingAll(int topSpace, int sideSpace, int bottomSpace) {
		DialogPanel eventBus = this.eventBus;
		
		// The same side value goes to both horizontal edges, so setPaddingAll(4, 10, 6) gives 10
		// on the left and right, 4 on top and 6 on the bottom.
		eventBus.getLayout().applyStyle(StyleKey.margin.withValue(Spacing.create().withPadding(sideSpace, topSpace, sideSpace, bottomSpace)));
	}
	
	protected void setBackground(Padding padding) {
		DialogPanel eventBus = this.eventBus;
		
		eventBus.getLayout().applyStyle(StyleKey.margin.withValue(Spacing.create().withPadding(padding)));
	}
	
	protected void setWidth(float width) {
		DialogPanel eventBus = this.eventBus;
		
		eventBus.setWidth(width);
	}
	
	protected void setHeight(float height) {
		DialogPanel eventBus = this.eventBus;
		
		eventBus.setHeight(height);
	}
	
	/**
	 * Binds a result to this dialog such that its outcome will be forwarded here.
	 */
	protected void bindResult(Result<T> result) {
		// resultHandle is cleared only by onCompleted, so a second bind before the first result
		// settles throws.
		if (resultHandle != null) {
			throw new IllegalStateException("Already completing");
		}
		resetState();
		
		resultHandle = result;
		// onCompleted runs once the result is done, and the outcome is then passed on, with a
		// value going to complete and an error going to fail.
		result.whenDone(s -> onCompleted(s))
			.then(this::complete)
			.doOnError(this::fail);
	}

	/**
	 * Fails the dialog with the provided error.
	 */
	protected void fail(Throwable error) {
		Completion<T> pending = pendingResult;
		if (pending != null) {
			pending.fail(error);	
		}
	}
	
	protected Panel getContentPane() {
		DialogPanel eventBus = this.eventBus;
		return eventBus.getLayout();
	}
	
	protected void showOkButton() {
		// retryAction is created by createOkButton, so the row shown here cancels when clicked.
		if (retryAction == null) {
			retryAction = createOkButton();
		}
		eventBus.setButtons(retryAction, defaultAction);
	}
	
	protected void showCancelButtons() {
		if (cancelAction == null) {
			cancelAction = createCancelButton();
		}
		eventBus.setButtons(cancelAction, defaultAction);
	}
	
	protected void showRetryButtons() {
		if (okAction == null) {
			okAction = createRetryButton();
		}
		if (cancelAction == null) {
			cancelAction = createCancelButton();
		}
		// okAction here comes from createRetryButton, and its click completes through
		// completeWithValue.
		eventBus.setButtons(okAction, cancelAction, defaultAction);
	}
	
	protected void showProgress() {
		// Re-enable the confirm button
		setBusy(true);
		eventBus.setFlipped(true);
		dialogHost.show();
	}
	
	// Internals
	
	private void onCompleted(Event event) {
		// Clearing the handle lets the next bindResult call go ahead.
		resultHandle = null;
		showProgress();
	}

	private void onEventDismiss(DialogPanel s) {
		cancel();
	}
	
	private void onRetryClicked(Element s) {
		// Subclasses override completeWithValue to supply the value the dialog produces.
		completeWithValue();
	}
	
	private void onCancelClicked(Element s) {
		cancel();
	}

	private void onOkClicked(Element s) {
		// The button made by createOkButton cancels, just as the cancel button does.
		cancel();
	}
	
	/**
	 * Completes the dialog with its value; null by default.
	 */
	protected void completeWithValue() {
		complete(null);
	}
	
	private Button createCancelButton() {
		return createButton("r_cancel", e -> onCancelClicked(e));
	}
	
	private Button createOkButton() {
		return createButton("r_ok", e -> onOkClicked(e));
	}

	private Button createRetryButton() {
		return createButton("r_ok", e -> onRetryClicked(e));
	}

	private Button createButton(String key, Observer<Element> observer) {
		StyleRegistry registry = StyleRegistry.getInstance();
		// The icon is looked up by key in the shared registry, and both the ok button and the
		// retry button use "r_ok".
		Button button = new Button(registry.icon(key));
		
		button.addClickListener(observer);
		return button;
	}
	
	private void onDismissed(Event event) {
		// Clear the dialog state once the result has completed
		pendingResult = null;
		eventBus.setShowing(false);
	}
	
	// Attributes
	
	private Result<T> resultHandle;
	
	/**
	 * okAction is built by createRetryButton and is the only button setBusy changes.
	 */
	private Button okAction;
	private Button cancelAction;
	/**
	 * retryAction is built by createOkButton and is shown by showOkButton.
	 */
	private Button retryAction;
	/**
	 * defaultAction is the last button in every row and stays null unless setDefaultButton is
	 * called.
	 */
	private Button defaultAction;
	
	private final DialogPanel eventBus = new DialogPanel();
	private final Divider<?> dialogHost; // secondary panel
	
	/**
	 * pendingResult holds the Completion of the open dialog and is null while the dialog is
	 * closed.
	 */
	private Completion<T> pendingResult;
	
	private static final Exception cancelException = new CancelDialogException();
}
