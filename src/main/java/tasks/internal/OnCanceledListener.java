/*
 * Callback for a task whose outcome is a cancel.
 */
package tasks.internal;

public interface OnCanceledListener {
  void onCanceled();
}
