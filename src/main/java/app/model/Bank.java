/*
 * Holds seven integer slot values and one global value. Each slot is paired with an access-state
 * subject that starts at UNKNOWN. The global value is reached only through index 0. Model turns
 * the slot values into a bit mask when it refreshes.
 */
package app.model;

import app.core.Logger;
import reactive.BehaviorSubject;

public class Bank {
  private int globalValue;
  private int[] slotValues = new int[7];
  public BehaviorSubject<AccessState>[] slotStates = new BehaviorSubject[7];

  Bank() {
    for (int i = 0; i < 7; i++) {
      this.slotValues[i] = 0;
      this.slotStates[i] = new BehaviorSubject<>(AccessState.UNKNOWN);
    }
    this.globalValue = 0;
  }

  public int getSlotValue(int i) {
    return this.slotValues[i];
  }

  public void setSlotValue(int i, int k) {
    this.slotValues[i] = k;
  }

  // one bit set for each value held by a slot
  int combinedMask() {
    int result = 0;
    for (int slot = 0; slot < 7; slot++) {
      // Values are shifted as they are, and the constructor's zeros set the bit worth 1, so a
      // fresh bank's mask is 1.
      result |= (1 << slotValues[slot]);
    }
    return result;
  }

  public int getGlobalValue(int i) {
    Logger.assertTrue(i == 0);
    return this.globalValue;
  }

  public void setGlobalValue(int i, int k) {
    Logger.assertTrue(i == 0);
    this.globalValue = k;
  }

  public BehaviorSubject<AccessState> getSlotState(int i) {
    return this.slotStates[i];
  }

  public void setSlotState(int i, AccessState accessState) {
    // Pushes the new state to the slot's existing subject instead of replacing it, so its
    // subscribers see the change.
    this.slotStates[i].onNext(accessState);
  }
}
