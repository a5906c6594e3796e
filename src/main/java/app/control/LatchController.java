/*
 * A step control of kind 1 whose primary action sends indexed request 0.
 */
package app.control;

public class LatchController extends StepController {

  public LatchController() {
    super(1);
  }

  @Override
  public void onPrimary() {
    sendIndexed(0);
  }
}
