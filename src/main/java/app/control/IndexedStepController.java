package app.control;

public class IndexedStepController extends StepController {

  private int choiceStyle;

  /** How the choice dialog shows the options (icons or text). */
  public int getChoiceStyle() {
    return choiceStyle;
  }

  public void setChoiceStyle(int choiceStyle) {
    this.choiceStyle = choiceStyle;
  }

  public IndexedStepController() {
    super(5);
  }

  @Override
  public void onSelect(int index) {
    // Sends the chosen index and also selects it locally at once.
    sendIndexed(index);
  }
}
