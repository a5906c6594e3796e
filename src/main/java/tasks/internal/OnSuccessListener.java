/*
 * Callback that receives the result of a successful task.
 */
package tasks.internal;

public interface OnSuccessListener<TResult> {
  void onSuccess(TResult result);
}
