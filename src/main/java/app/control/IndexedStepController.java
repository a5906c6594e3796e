package app.control;

public class IndexedStepController extends StepController {

  public IndexedStepController() {
    super(5);
  }

  @Override
  public void onSelect(int index) {
    // Sends the chosen index and also selects it locally at once.
    sendIndexed(index);
  }
}
