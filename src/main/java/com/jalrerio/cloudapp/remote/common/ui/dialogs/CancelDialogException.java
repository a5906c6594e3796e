package com.jalrerio.cloudapp.remote.common.ui.dialogs;

/**
 * The failure of a dialog's result when the dialog is cancelled (Cancel, Close or a tap beside
 * it) or replaced by another open.
 */
public class CancelDialogException extends Exception {
}
