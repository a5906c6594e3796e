/*
 * Stacks a control with a busy indicator centered over it, and switches between them while an
 * asynchronous task runs. runAsync disables the control and shows the indicator, and the
 * completion of that same task enables the control and hides the indicator again.
 */
package dial.ui;

import com.jalrerio.cloudapp.remote.common.util.RCloseableFuture;
import widgets.BusyIndicator;
import reactive.Completion;
import reactive.Result;
import style.Widget;
import style.StyleContext;

public class LoadingController extends Widget<LoadingController> {
	private final StyleContext<?> primaryControl;
	private final BusyIndicator<?> busyControl;
	private Result<?> activeTask;

	public LoadingController(StyleContext<?> control, BusyIndicator<?> indicator) {
		super(null);
		addChildren(control, indicator);
		primaryControl = control;
		busyControl = CenteredLayoutManager.setCentered(indicator);
		setLayout(new CenteredLayoutManager());
		// Starts idle, with the control enabled and the indicator hidden.
		setBusy(false);
	}

	private void onTaskDone(Result<?> task, Completion result) {
		// Only the most recently started task clears the busy state, so an older task that
		// finishes after a newer one began leaves the indicator showing.
		if (activeTask == task) {
			setBusy(false);
			activeTask = null;
		}
	}

	private void setBusy(boolean flag) {
		primaryControl.setEnabled(!flag);
		busyControl.setEnabled(flag);
		if (flag) {
			busyControl.show();
		} else {
			busyControl.hide();
		}
	}

	public <T> RCloseableFuture<T> runAsync(Result<T> task) {
		setBusy(true);
		activeTask = task;
		var future = new RCloseableFuture<>(task);
		return future.onComplete(result -> onTaskDone(task, result));
	}

	@Override
	protected Class<?> getSelfClass() {
		return LoadingController.class;
	}
}
