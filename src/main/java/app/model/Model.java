/*
 * Root of a loaded configuration, holding global settings, up to thirteen sections indexed by
 * number, a Bank, and managers for timer channels, alarm bindings and access checks. Sections
 * 0..11 are the navigable pages. Section 12 is stored alongside them but is skipped by toString,
 * refresh, navigation and control visits. Setters fill the model in, and then refresh walks each
 * page. It updates controls, registers bindings and timer channels, passes on sendOnRelease and
 * rebuilds the access mask read by hasLockedParts and by the accessLevels update.
 */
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

  private Spacing background;
  /**
   * Indexed by section number 0..12, where a null entry means no such section; createSection
   * throws for numbers outside that range.
   */
  private Section[] sections = new Section[13];
  private String firmware;
  private boolean bindingsSeen;

  private boolean sendOnRelease;

  private int version;
  private boolean hasTimers;
  /**
   * Bit n is set when a bank slot holds n or a page section has access level n; it is rebuilt from
   * scratch on each refresh.
   */
  private int accessLevelMask;
  /**
   * Starts at -1, which refresh leaves alone; any other value set through setAccessLevels is
   * replaced by 1 or 2 on the next refresh.
   */
  private int accessLevels = -1;
  private int firstPage;

  private HashSet<String> iconNames;

  /**
   * Receives a channel for each control whose index is not -1, added during refresh.
   */
  private final ChannelManager timers = new ChannelManager();
  private final AlarmManager bindings = new AlarmManager();
  private final AccessChecker accessChecker = new AccessChecker();


  private Bank bank = new Bank();

  public enum Theme {
    LIGHT,
    DARK,
    JUNG
  }


  public void setVersion(int version) {
    this.version = version;
  }

  public void setBackground(Spacing background) {
    this.background = background;
  }

  public void setFirmware(String firmware) {
    this.firmware = firmware;
  }

  public void setFirstPage(int firstPage) {
    this.firstPage = firstPage;
  }

  public void setIconNames(HashSet<String> iconNames) {
    this.iconNames = iconNames;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setOrientation(OrientationType orientation) {
    this.orientation = orientation;
  }

  public void setSendOnRelease(boolean sendOnRelease) {
    this.sendOnRelease = sendOnRelease;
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
      // Example: from 2 to 5, with only section 4 present, it checks 2, 3 and 4 and returns true.
      found = hasSection(from);
      if (found) {
        break;
      }
      from++;
    }
    return found;
  }

  public Section createSection(int number) {
    Section section = new Section(number);
    // Replaces any section already stored under that number.
    this.sections[number] = section;
    return section;
  }

  @Override
  public String toString() {
    // Lists each present section except 12, with a comma after every entry, the last included.
    String text = "Model { name: " + this.name + ", sections: [ ";
    for (Section section : this.sections) {
      if (!(section == null || section.getNumber() == 12)) {
        text = text + section + ", ";
      }
    }
    return text + "] }";
  }

  public void forEachControl(Visitor<BaseControl> visitor) {
    // Visits pages 0..11 only and skips the type 0 placeholders that fill empty slots.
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
    // Starts from the bank's slot mask, so bank bits and section access bits share one field.
    this.accessLevelMask = this.bank.combinedMask();
    // Walks all thirteen entries, skipping nulls and section 12.
    for (Section section : this.sections) {
      if (!(section == null || section.getNumber() == 12)) {
        // Runs before the control loop so the section's own hasTimers flag is current when it is
        // OR-ed in below.
        section.refreshState();
        for (int i = 0; i < 8; i++) {
          BaseControl control = section.getControl(i);
          int type = control.getType();
          // Type 2 controls are alarm bindings. Types 5 and 6 are cast to ToggleControl and types
          // 8 and 9 to DimmerModel, so controls of those types must be those classes.
          if (type != 2) {
            if (type == 5 || type == 6) {
              ((ToggleControl) control).setImmediate(this.sendOnRelease);
            } else if (type == 8 || type == 9) {
              ((DimmerModel) control).setImmediate(this.sendOnRelease);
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
        // Only ever OR-ed, so once any section reports timers this stays true.
        this.hasTimers |= section.hasTimers();
        // The access level must be 0..31. A section of access level 1, or a bank slot holding 1,
        // sets the bit worth 2 that selects access levels 2 below.
        this.accessLevelMask |= 1 << section.getAccessLevel();
      }
    }
    // accessLevels is recomputed only when it has already been set away from -1; -1 stays -1.
    if (this.accessLevels != -1) {
      // The bit worth 2 means some slot or page uses access level 1. Example: levels 0 and 3 give
      // mask 9, so accessLevels becomes 1.
      if ((this.accessLevelMask & 2) != 0) {
        this.accessLevels = 2;
      } else {
        this.accessLevels = 1;
      }
    }
  }

  public int getAccessLevels() {
    return this.accessLevels;
  }

  public AccessChecker getAccessChecker() {
    return this.accessChecker;
  }

  public AlarmManager getBindings() {
    return this.bindings;
  }

  public int getVersion() {
    return this.version;
  }

  public Spacing getBackground() {
    return this.background;
  }

  public String getFirmware() {
    return this.firmware;
  }

  public int getFirstPage() {
    return this.firstPage;
  }

  public java.util.HashSet<String> getIconNames() {
    return this.iconNames;
  }

  public int nextSection(int i) {
    // Section 12 has no neighbours. Otherwise the scan moves upward past gaps: from 3, with
    // sections 3 and 7 present, it returns 7, and it returns -1 once past 11.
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
    // Mirror of nextSection that scans downward: from 7, with sections 3 and 7 present, it returns
    // 3, and it returns -1 below 0.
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
   * True when any bit other than the lowest is set: a mask of 1 gives false, 3 gives true.
   */
  public boolean hasLockedParts() {
    return (this.accessLevelMask & -2) != 0;
  }

  public boolean hasTimers() {
    return this.hasTimers;
  }

  public boolean isLandscape() {
    return this.orientation == OrientationType.LANDSCAPE;
  }

  public boolean isPortrait() {
    return this.orientation == OrientationType.PORTRAIT;
  }

  public boolean hasSection(int i) {
    // Throws for an index outside 0..12 instead of returning false.
    return this.sections[i] != null;
  }

  public void setAccessLevels(int accessLevels) {
    this.accessLevels = accessLevels;
  }
}
