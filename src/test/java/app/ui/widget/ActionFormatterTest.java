package app.ui.widget;

import static org.junit.Assert.*;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.model.Descriptor;
import control.LearnableControl;
import i18n.Translations;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionFormatterTest {
  private static LearnableControl control(int mode, String off, String on) {
    LearnableControl c = new LearnableControl();
    c.setKind(mode);
    c.setOptions(new Descriptor[] {new Descriptor(0, off, null, null), new Descriptor(1, on, null, null)});
    return c;
  }

  @Test
  public void customNamesOnlyWhenTheModeAllowsAndBothDiffer() {
    Translations.setLanguage(null, "en"); // no language files: a key translates to itself
    Descriptor[] own = ActionFormatter.buildBinaryOptions(control(1, "Close", "Open"));
    assertEquals("Close", own[0].name);
    assertEquals("Open", own[1].name);
    // Equal names, or a mode without names, fall back to the translated pair (the key when missing).
    assertEquals("binary.action.off", ActionFormatter.buildBinaryOptions(control(1, "X", "X"))[0].name);
    assertEquals("binary.action.on", ActionFormatter.buildBinaryOptions(control(2, "Close", "Open"))[1].name);
  }
}
