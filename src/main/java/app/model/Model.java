package app.model;

import alarm.AlarmManager;
import app.widgets.AccessChecker;
import channel.Channel;
import channel.ChannelManager;
import control.BaseControl;
import control.DimmerModel;
import control.ObservedControl;
import control.ToggleControl;
import style.Spacing;
import display.OrientationType;
import functions.Visitor;

import java.util.HashSet;

public class Model {
  private OrientationType orientation;
  private Theme theme;

  private String name;

  private Spacing palette;
  /**
   * Indexes 0..11 are ordinary sections. Index 12 is skipped by refresh, toString, forEachControl
   * and navigation.
   */
  private Section[] sections = new Section[13];
  private String label;
  private boolean bindingsSeen;

  private boolean enabled;

  private int position;
  private boolean flagged;
  private int flags;
  private int mode = -1;
  private int spacing;

  private HashSet<String> tags;

  private final ChannelManager timers = new ChannelManager();
  private final AlarmManager bindings = new AlarmManager();
  private final AccessChecker accessChecker = new AccessChecker();


  private Bank bank = new Bank();

  public enum Theme {
    LIGHT,
    DARK,
    JUNG
  }


  public void setPosition(int position) {
    this.position = position;
  }

  public void setPalette(Spacing palette) {
    this.palette = palette;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setSpacing(int spacing) {
    this.spacing = spacing;
  }

  public void setTags(HashSet<String> tags) {
    this.tags = tags;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setOrientation(OrientationType orientation) {
    this.orientation = orientation;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setTheme(Theme theme) {
    this.theme = theme;
  }

  /**
   * Checks from up to but excluding to; an empty range returns false.
   */
  public boolean anyVisibleIn(int from, int to) {
    boolean found = false;
    while (true) {
      if (from >= to) {
        break;
      }
      found = hasSection(from);
      if (found) {
        break;
      }
      from++;
    }
    return found;
  }

  /**
   * Replaces any section already stored at that number; number must be 0..12.
   */
  public Section createSection(int number) {
    Section section = new Section(number);
    this.sections[number] = section;
    return section;
  }

  @Override
  public String toString() {
    String text = "Model { name: " + this.name + ", sections: [ ";
    for (Section section : this.sections) {
      if (!(section == null || section.getNumber() == 12)) {
        text = text + section + ", ";
      }
    }
    return text + "] }";
  }

  /**
   * Visits non-empty controls of sections 0..11 only.
   */
  public void forEachControl(Visitor<BaseControl> visitor) {
    for (int i = 0; i < 12; i++) {
      if (hasSection(i)) {
        Section sec = getSection(i);
        for (int j = 0; j < 8; j++) {
          BaseControl control = sec.getControl(j);
          if (control.getType() != 0) {
            visitor.visit(control);
          }
        }
      }
    }
  }

  public void refresh() {
    // Starts from the bank's slot mask, so bank bits and section rank bits share one field.
    this.flags = this.bank.combinedMask();
    for (Section section : this.sections) {
      if (!(section == null || section.getNumber() == 12)) {
        section.refreshState();
        for (int i = 0; i < 8; i++) {
          BaseControl control = section.getControl(i);
          int type = control.getType();
          if (type != 2) {
            // Types 5/6 must be ToggleControl and 8/9 DimmerModel, or the cast throws.
            if (type == 5 || type == 6) {
              ((ToggleControl) control).setFlag(this.enabled);
            } else if (type == 8 || type == 9) {
              ((DimmerModel) control).setOn(this.enabled);
            }
          } else {
            this.bindings.registerAlarm(((ObservedControl) control).getBinding());
            this.bindingsSeen = true;
          }
          int index = control.getIndex();
          if (index != -1) {
            this.timers.addChannel(new Channel(index, control));
          }
        }
        this.flagged |= section.isModified();
        // Rank must be 0..31. A section of rank 1, or a bank slot holding 1, sets the bit worth 2
        // that selects mode 2 below.
        this.flags |= 1 << section.getRank();
      }
    }
    // mode is recomputed only when it has already been set away from -1; -1 stays -1.
    if (this.mode != -1) {
      if ((this.flags & 2) != 0) {
        this.mode = 2;
      } else {
        this.mode = 1;
      }
    }
  }

  public int getMode() {
    return this.mode;
  }

  public AccessChecker getAccessChecker() {
    return this.accessChecker;
  }

  public AlarmManager getBindings() {
    return this.bindings;
  }

  public int getPosition() {
    return this.position;
  }

  public Spacing getPalette() {
    return this.palette;
  }

  public String getLabel() {
    return this.label;
  }

  public int getSpacing() {
    return this.spacing;
  }

  public java.util.HashSet<String> getTags() {
    return this.tags;
  }

  /**
   * Section 12 has no neighbours. The search covers 0..11 and returns -1 when nothing follows.
   */
  public int nextSection(int i) {
    if (i == 12) {
      return -1;
    }
    while (true) {
      i++;
      if (i >= 12) {
        return -1;
      }
      if (hasSection(i)) {
        return i;
      }
    }
  }

  public OrientationType getOrientation() {
    return this.orientation;
  }

  public int previousSection(int i) {
    if (i == 12) {
      return -1;
    }
    while (true) {
      int previous = i - 1;
      if (previous < 0) {
        return -1;
      }
      if (hasSection(previous)) {
        return previous;
      }
      i = previous;
    }
  }

  public Section getSection(int i) {
    return this.sections[i];
  }

  public Bank getBank() {
    return this.bank;
  }

  public Theme getTheme() {
    return this.theme;
  }

  public ChannelManager getTimers() {
    return this.timers;
  }

  public boolean hasBindings() {
    return this.bindingsSeen;
  }

  /**
   * True when any bit other than the lowest is set: flags 1 gives false, 3 gives true.
   */
  public boolean hasExtraFlags() {
    return (this.flags & -2) != 0;
  }

  public boolean isFlagged() {
    return this.flagged;
  }

  public boolean isLandscape() {
    return this.orientation == OrientationType.LANDSCAPE;
  }

  public boolean isPortrait() {
    return this.orientation == OrientationType.PORTRAIT;
  }

  /**
   * Throws for indexes outside 0..12.
   */
  public boolean hasSection(int i) {
    return this.sections[i] != null;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }
}
