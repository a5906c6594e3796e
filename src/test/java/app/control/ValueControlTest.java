/*
 * Checks what ValueControl does to its selection when the option list is replaced by a shorter
 * one.
 */
package app.control;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ValueControlTest {
    @Test
    public void aShorterOptionListDropsASelectionPastItsEnd() {
        ValueControl control = new ValueControl(3);
        control.setOptions(new ControlOption[] {ControlOption.create("A", "a", null), ControlOption.create("B", "b", null),
                ControlOption.create("C", "c", null), ControlOption.create("D", "d", null)});
        // Index 3 selects "D", the last of the four options.
        control.setSelection(3);
        control.setOptions(new ControlOption[] {ControlOption.create("A", "a", null), ControlOption.create("B", "b", null)});
        // With only two options, index 3 is past the end, so the selection becomes NONE rather
        // than being clamped to "B".
        assertEquals(ControlOption.NONE, control.getSelected());
    }
}
