/*
 * Checks AlarmDecorator visibility: built with false it is hidden at state 0 and shown for any
 * nonzero alarm state; built with true it stays shown after the state drops back to 0.
 */
package app.ui.widget;

import static org.junit.Assert.*;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlarmDecoratorTest {
  @Test
  public void aBadgeHiddenWhenIdleShowsExactlyWhileTheStateIsNotZero() {
    AlarmDecorator badge = new AlarmDecorator(false);
    assertFalse(badge.isVisible());
    badge.setAlarmState(1);
    assertTrue(badge.isVisible());
    badge.setAlarmState(3);
    assertTrue(badge.isVisible());
    badge.setAlarmState(0);
    assertFalse(badge.isVisible());
    // The true flag keeps the badge visible through a change from 2 to 0.
    AlarmDecorator always = new AlarmDecorator(true);
    always.setAlarmState(2);
    always.setAlarmState(0);
    assertTrue(always.isVisible());
  }
}
