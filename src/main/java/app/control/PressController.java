/*
 * A step control of kind 3 whose primary action sends indexed request 0 and whose secondary action
 * sends 1.
 */
package app.control;

public class PressController extends StepController {

  public PressController() {
    super(3);
  }

  @Override
  public void onPrimary() {
    sendIndexed(0);
  }

  @Override
  public void onSecondary() {
    sendIndexed(1);
  }
}
