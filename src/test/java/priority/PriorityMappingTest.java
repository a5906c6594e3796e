/*
 * Checks that PriorityMapping round-trips every Priority constant through its int value, that
 * HIGHEST maps to 2, and that 3 is refused with IllegalArgumentException.
 */
package priority;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

import transport.Priority;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PriorityMappingTest {
    @Test
    public void mapsBothWaysAndRefusesAnUnknownValue() {
        for (Priority priority : Priority.values()) {
            assertEquals(priority, PriorityMapping.toPriority(PriorityMapping.toValue(priority)));
        }
        assertEquals(2, PriorityMapping.toValue(Priority.HIGHEST));
        try {
            PriorityMapping.toPriority(3);
            // Reached only if no exception was thrown; the handler below catches only
            // IllegalArgumentException, so this error fails the test.
            throw new AssertionError();
        } catch (IllegalArgumentException expected) {
        }
    }
}
