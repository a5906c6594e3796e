/*
 * A control of type 10 that holds one scene option, set through setScene, which also marks the
 * control configured and sets the active flag. A press sends a "toggle" command when active.
 * Otherwise it sends numeric 0, which also stores 0 as the value at once. updateLevel stores a
 * level without sending anything.
 */
package app.control;

public class SceneController extends ControlBase {
  private boolean active;
  private boolean configured;
  /**
   * Starts as the shared empty option, so getNames returns null until a scene with a name is set.
   */
  private ControlOption scene = ControlOption.NONE;
  private boolean selected;

  private boolean white;

  /** True when the light has a white channel besides red, green and blue. */
  public boolean isWhite() {
    return white;
  }

  public void setHasWhiteObject(boolean white) {
    this.white = white;
  }

  public SceneController() {
    super(10);
  }

  public ControlOption getScene() {
    return scene;
  }

  public int getLevel() {
    return (int) getValue();
  }

  public boolean isConfigured() {
    return configured;
  }

  public boolean isSelected() {
    return selected;
  }

  public boolean isToggleable() {
    return false;
  }

  public void onPress() {
    if (active) {
      sendToggle();
    } else {
      turnOff();
    }
  }

  public void sendToggle() {
    sendCommand("toggle");
  }

  public void setLevel(int value) {
    sendNumeric(value);
  }

  public void setScene(ControlOption option, boolean value) {
    configured = true;
    active = value;
    scene = option;
  }

  public void setSelected(boolean value) {
    selected = value;
  }

  public void turnOff() {
    setLevel(0);
  }

  public String[] getNames() {
    if (scene.name != null) {
      return new String[]{ scene.name };
    }
    return null;
  }

  public void updateLevel(int value) {
    setValue(value);
  }
}
