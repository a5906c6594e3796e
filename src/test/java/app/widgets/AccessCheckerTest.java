/*
 * Checks that checkAccess passes an AccessRequest holding the slot, section and PIN to each
 * listener, and that completing the request's result delivers the answer to the caller's then
 * callback.
 */
package app.widgets;

import static org.junit.Assert.*;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccessCheckerTest {
  @Test
  public void theListenerAnswersTheCallersCheck() {
    AccessChecker checker = new AccessChecker();
    List<AccessChecker.AccessRequest> seen = new ArrayList<>();
    checker.addListener(seen::add);
    List<Boolean> answers = new ArrayList<>();
    checker.checkAccess(-1, 3, "1234").then(answers::add);
    // The listener has already received the request when checkAccess returns, before any answer
    // exists.
    assertEquals(1, seen.size());
    assertEquals(-1, seen.get(0).slot);
    assertEquals(3, seen.get(0).section);
    assertEquals("1234", seen.get(0).pin);
    // Answering through the request's result is what reaches the caller's list.
    seen.get(0).result.onSuccess(false);
    assertEquals(List.of(false), answers);
  }
}
