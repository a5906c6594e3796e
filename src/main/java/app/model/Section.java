package app.model;

import control.BaseControl;
import control.ObservedControl;
import reactive.BehaviorSubject;
import style.Spacing;

/**
 * Eight control slots; empty slots hold BaseControl.DEFAULT rather than null, so loops need no
 * null checks.
 */
public class Section {
  private Spacing palette;
  private boolean collapsed;
  private BaseControl[] controls;
  private String description;
  private String name;
  private boolean modified;
  private int number;
  private int rank;
  private int span;
  public BehaviorSubject<AccessState> status;

  public Section(int number) {
    this.number = number;
    this.controls = new BaseControl[8];
    for (int i = 0; i < 8; i++) {
      this.controls[i] = BaseControl.DEFAULT;
    }
    this.status = new BehaviorSubject<>(AccessState.UNKNOWN);
  }

  public boolean isCollapsed() {
    return this.collapsed;
  }

  public void clearControl(int i) {
    this.controls[i] = BaseControl.DEFAULT;
  }

  public int getNumber() {
    return this.number;
  }

  public void setPalette(Spacing palette) {
    this.palette = palette;
  }

  public boolean isModified() {
    return this.modified;
  }

  public Spacing getPalette() {
    return this.palette;
  }

  public BaseControl getControl(int i) {
    return this.controls[i];
  }

  public boolean hasActiveControl() {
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
      // Other sections hand the control this section and its slot index.
      control.setSection(this);
      control.setSlot(i);
    }
  }

  public void setDescription(String description) {
    this.description = description;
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

  public String getDescription() {
    return this.description;
  }

  public void setSpan(int span) {
    this.span = span;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getSpan() {
    return this.span;
  }

  public void setRank(int rank) {
    this.rank = rank;
  }

  /**
   * Type 0 controls are skipped. collapsed and modified only ever become true here; nothing in
   * this class resets them.
   */
  public void refreshState() {
    for (BaseControl control : this.controls) {
      int type = control.getType();
      if (type != 0) {
        control.onUpdate();
        if (type == 2) {
          this.collapsed = true;
        }
        this.modified |= control.getIndex() != -1;
      }
    }
  }

  public int maxControlValue() {
    int maxValue = 0;
    for (BaseControl control : this.controls) {
      if (control.getType() == 2) {
        // Type 2 controls must be ObservedControl. The result is 0 when there are none or all
        // values are negative.
        int value = ((ObservedControl) control).getBinding().getState();
        if (value > maxValue) {
          maxValue = value;
        }
      }
    }
    return maxValue;
  }

  public int getRank() {
    return this.rank;
  }
}
