/*
 * Checks that ResultMapper returns a PendingRequest's value and that TaskFailureForwarder sets the
 * failure on the completion source only when the given executor runs its task. A list-backed
 * executor lets the test see the task before and after the queued runnable runs.
 */
package tasks;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import tasks.internal.TaskCompletionSource;

public class TaskAdaptersTest {
  @Test
  public void mapsResultsAndForwardsFailuresOnTheExecutor() {
    assertEquals("value", ResultMapper.getInstance().convert((requests.PendingRequest) () -> "value"));

    List<Runnable> queued = new ArrayList<>();
    TaskCompletionSource<String> source = new TaskCompletionSource<>();
    Exception e = new Exception("lost");
    TaskFailureForwarder.create(source, queued::add).onFailure(e);
    assertFalse(source.getTask().isComplete());
    queued.get(0).run();
    assertSame(e, source.getTask().getException());
  }
}
