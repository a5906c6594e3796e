/*
 * A step control of kind 4 whose primary action sends "toggle" and flips the local selection
 * between indexes 0 and 1.
 */
package app.control;

public class ToggleStepController extends StepController {

  public ToggleStepController() {
    super(4);
  }

  @Override
  public void onPrimary() {
    toggle();
  }

  public void toggle() {
    sendCommand("toggle");
    int selected = getSelected().index == 0 ? 1 : 0;
    setSelection(selected);
  }
}
