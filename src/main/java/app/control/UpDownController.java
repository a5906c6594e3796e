/*
 * A step control of kind 2: up sends indexed request 0 and down sends 1.
 */
package app.control;

public class UpDownController extends StepController {

  public UpDownController() {
    super(2);
  }

  @Override
  public void onDown() {
    sendIndexed(1);
  }

  @Override
  public void onUp() {
    sendIndexed(0);
  }
}
