/*
 * One-method callback interface whose onFailure receives an Exception.
 */
package callbacks;

public interface FailureCallback {
  void onFailure(Exception e);
}
