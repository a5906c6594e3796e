/*
 * Covers SettableTask completion, listener notification and onSuccessTask continuations. The later
 * executor queues runnables for runQueued to drain, while now, TaskExecutors.CALLBACK_EXECUTOR,
 * runs listeners before the completing call returns, as the asserts right after setResult and
 * setException depend on. listen attaches all four listener kinds, and each one appends to told,
 * so both the order and the number of notifications can be compared.
 */
package tasks.internal;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;

public class SettableTaskTest {
  private final List<Runnable> queued = new ArrayList<>();
  private final Executor later = queued::add;
  private final Executor now = TaskExecutors.CALLBACK_EXECUTOR;
  private final List<String> told = new ArrayList<>();

  /**
   * Drains in first-in order, including runnables queued while earlier ones run.
   */
  private void runQueued() {
    while (!queued.isEmpty()) queued.remove(0).run();
  }

  private void listen(Task<?> task) {
    task.addOnSuccessListener(now, r -> told.add("success " + r));
    task.addOnFailureListener(now, e -> told.add("failure " + e.getMessage()));
    task.addOnCanceledListener(now, () -> told.add("canceled"));
    task.addOnCompleteListener(now, t -> told.add("complete"));
  }

  private static Task<Integer> done(int value) {
    SettableTask<Integer> t = new SettableTask<>();
    t.setResult(value);
    return t;
  }

  @Test
  public void successChainsThroughContinuationOnItsExecutor() {
    SettableTask<Integer> first = new SettableTask<>();
    Task<Integer> second = first.onSuccessTask(later, r -> done(r + 1));
    listen(second);
    first.setResult(1);
    // The continuation was queued on later, so nothing is told until the queue runs.
    assertTrue(told.isEmpty());
    runQueued();
    // Only the success and complete listeners fire; the failure and canceled listeners stay
    // silent.
    assertEquals(List.of("success 2", "complete"), told);
    listen(first);
    assertEquals("late listeners are told at once", List.of("success 2", "complete", "success 1", "complete"), told);
  }

  @Test
  public void failuresAndCancelReachTheNextTask() {
    SettableTask<Integer> failed = new SettableTask<>();
    listen(failed.onSuccessTask(now, r -> done(r)));
    failed.setException(new IllegalStateException("boom"));
    assertEquals("the original cause, unwrapped", List.of("failure boom", "complete"), told);

    told.clear();
    // An exception thrown inside the continuation fails the returned task with that exception.
    listen(done(1).onSuccessTask(now, r -> { throw new Exception("bad"); }));
    assertEquals(List.of("failure bad", "complete"), told);

    told.clear();
    listen(done(1).onSuccessTask(now, r -> null));
    assertEquals(List.of("failure Continuation returned null", "complete"), told);

    told.clear();
    SettableTask<Integer> canceled = new SettableTask<>();
    listen(canceled.onSuccessTask(now, r -> done(r)));
    assertTrue(canceled.cancel());
    // cancel returns true only the first time; a second call on the canceled task returns false.
    assertFalse(canceled.cancel());
    assertEquals(List.of("canceled", "complete"), told);
  }

  @Test
  public void eachListenerIsToldOnce() {
    SettableTask<Integer> task = new SettableTask<>();
    listen(task);
    task.setResult(5);
    try {
      // Once a result is set, setException throws IllegalStateException and the listeners are not
      // told again.
      task.setException(new Exception());
      fail();
    } catch (IllegalStateException expected) {
    }
    task.addOnSuccessListener(now, r -> told.add("late " + r));
    assertEquals(List.of("success 5", "complete", "late 5"), told);
  }
}
