/*
 * Checks that BidiFormatter.getInstance follows the default locale's direction, and how
 * wrapStringDefault adds Unicode direction marks when the text's direction differs from the
 * context's. Each test sets the default locale, and restoreLocale puts back the value captured
 * when the test instance was created. It also checks that a PrecomputedTextCompat params builder
 * returns the same TextPaint it was given.
 */
package text;

import static org.junit.Assert.*;

import android.app.Application;
import android.text.TextPaint;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BidiFormatterTest {
  /**
   * Two Hebrew letters, text with a strong right-to-left direction.
   */
  private static final String HEBREW = "\u05d0\u05d1";
  private final Locale saved = Locale.getDefault();

  @After
  public void restoreLocale() {
    Locale.setDefault(saved);
  }

  @Test
  public void wrapsWithMarksForAnLtrContext() {
    Locale.setDefault(Locale.US);
    BidiFormatter ltr = BidiFormatter.getInstance();
    assertEquals("abc", ltr.wrapStringDefault("abc"));
    // In a left-to-right context, all right-to-left text is wrapped in an RLE...PDF embedding
    // between LRM marks; mixed text that starts left-to-right gets only a trailing LRM.
    assertEquals("\u200e\u202b" + HEBREW + "\u202c\u200e", ltr.wrapStringDefault(HEBREW));
    assertEquals("abc " + HEBREW + "\u200e", ltr.wrapStringDefault("abc " + HEBREW));
    assertNull(ltr.wrapStringDefault(null));
    TextPaint paint = new TextPaint();
    assertSame(paint, PrecomputedTextCompat.newParamsBuilder(paint).build().getTextPaint());
  }

  @Test
  public void wrapsWithMarksForAnRtlContext() {
    Locale.setDefault(new Locale("ar"));
    BidiFormatter rtl = BidiFormatter.getInstance();
    // An Arabic locale is right-to-left, so getInstance returns the shared RTL instance.
    assertSame(BidiFormatter.DEFAULT_RTL_INSTANCE, rtl);
    assertEquals(HEBREW, rtl.wrapStringDefault(HEBREW));
    // The mirror case: left-to-right text is wrapped in LRE...PDF between RLM marks.
    assertEquals("\u200f\u202aabc\u202c\u200f", rtl.wrapStringDefault("abc"));
    assertEquals(HEBREW + " abc\u200f", rtl.wrapStringDefault(HEBREW + " abc"));
  }
}
