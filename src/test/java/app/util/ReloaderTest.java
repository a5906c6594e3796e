/*
 * Checks that the Runnable from reloadTask calls the callback's onReload with attempt 0, and that
 * running it on a Reloader built without a callback does not throw.
 */
package app.util;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ReloaderTest {
  @Test
  public void reloadTaskReloadsWithAttemptZero() {
    List<Integer> attempts = new ArrayList<>();
    new Reloader(new Reloader.Callback() {
      @Override public void onReload(int attempt) { attempts.add(attempt); }
    }).reloadTask().run();
    assertEquals(List.of(0), attempts);
    new Reloader().reloadTask().run();
  }
}
