/*
 * Checks that LoadingController keeps its control disabled while tasks are pending, and that only
 * the latest task re-enables it. A failure re-enables it just as success does, and the earlier
 * task finishing has no effect.
 */
package dial.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import reactive.Completion;
import widgets.BusyIndicator;

public class LoadingControllerTest {
	@Test
	public void theControlIsDisabledUntilTheLatestTaskEnds() {
		Label control = new Label("rows");
		LoadingController holder = new LoadingController(control, new BusyIndicator<>());
		Completion<String> first = Completion.create();
		Completion<String> second = Completion.create();

		holder.runAsync(first);
		holder.runAsync(second);
		assertFalse(control.isEnabled());
		first.complete("late");
		assertFalse(control.isEnabled());
		second.fail(new RuntimeException("offline"));
		assertTrue(control.isEnabled());
	}
}
