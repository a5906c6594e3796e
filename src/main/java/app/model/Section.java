/*
 * A numbered page of eight control slots, each starting as BaseControl.DEFAULT. It also holds a
 * name, icon, layout, background, access level and an access-state subject starting at UNKNOWN.
 * Controls placed with setControl are told their section and slot, except in section 12.
 * Model.refresh calls refreshState, which updates each non-empty control and records whether any
 * type 2 (alarm) or indexed control is present.
 */
package app.model;

import control.BaseControl;
import control.ObservedControl;
import reactive.BehaviorSubject;
import style.Spacing;

public class Section {
  private Spacing background;
  private boolean hasAlarms;
  private BaseControl[] controls;
  private String icon;
  private String name;
  private boolean hasTimers;
  private int number;
  private int accessLevel;
  private int layout;
  public BehaviorSubject<AccessState> status;

  public Section(int number) {
    this.number = number;
    this.controls = new BaseControl[8];
    for (int i = 0; i < 8; i++) {
      this.controls[i] = BaseControl.DEFAULT;
    }
    this.status = new BehaviorSubject<>(AccessState.UNKNOWN);
  }

  public boolean hasAlarms() {
    return this.hasAlarms;
  }

  public void clearControl(int i) {
    // Puts the shared placeholder back; the removed control is not detached here.
    this.controls[i] = BaseControl.DEFAULT;
  }

  public int getNumber() {
    return this.number;
  }

  public void setBackground(Spacing background) {
    this.background = background;
  }

  public boolean hasTimers() {
    return this.hasTimers;
  }

  public Spacing getBackground() {
    return this.background;
  }

  public BaseControl getControl(int i) {
    return this.controls[i];
  }

  public boolean hasActiveControl() {
    // Scans every slot, placeholders included, and stops at the first active control.
    for (BaseControl control : this.controls) {
      if (control.isActive()) {
        return true;
      }
    }
    return false;
  }

  public void setControl(int i, BaseControl control) {
    this.controls[i] = control;
    // section 12 holds controls without attaching them
    if (this.number != 12) {
      control.setSection(this);
      control.setSlot(i);
    }
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  @Override
  public String toString() {
    String text = "Section { id: " + this.number + ", name: " + this.name + ", controls: [ ";
    for (BaseControl control : this.controls) {
      if (control.getType() != 0) {
        text = text + control + ", ";
      }
    }
    return text + "] }";
  }

  public String getIcon() {
    return this.icon;
  }

  public void setLayout(int layout) {
    this.layout = layout;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getLayout() {
    return this.layout;
  }

  public void setAccessLevel(int accessLevel) {
    this.accessLevel = accessLevel;
  }

  /**
   * Type 0 controls are skipped. hasAlarms and hasTimers only ever become true here; nothing in
   * this class resets them.
   */
  public void refreshState() {
    for (BaseControl control : this.controls) {
      int type = control.getType();
      if (type != 0) {
        control.onUpdate();
        if (type == 2) {
          this.hasAlarms = true;
        }
        // A control counts as timed when its index is not -1, the same test Model.refresh uses
        // when it registers channels.
        this.hasTimers |= control.getIndex() != -1;
      }
    }
  }

  public int maxAlarmState() {
    // Starting at 0 means a page with no alarms yields 0. Example: alarm states 1 and 3 give 3.
    int maxValue = 0;
    for (BaseControl control : this.controls) {
      // Type 2 controls must be ObservedControl instances for the cast below.
      if (control.getType() == 2) {
        int value = ((ObservedControl) control).getBinding().getState();
        if (value > maxValue) {
          maxValue = value;
        }
      }
    }
    return maxValue;
  }

  public int getAccessLevel() {
    return this.accessLevel;
  }
}
