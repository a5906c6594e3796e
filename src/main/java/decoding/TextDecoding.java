package decoding;

import com.google.zxing.NotFoundException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Splits raw general-purpose text into GS1 application identifiers, "(01)…(10)…". The AI tables
 * are zxing's own (FieldParser, which is not public), so the call goes to it.
 */
final class TextDecoding {

  private static final Method PARSE;

  static {
    try {
      PARSE = Class.forName("com.google.zxing.oned.rss.expanded.decoders.FieldParser")
          .getDeclaredMethod("parseFieldsInGeneralPurpose", String.class);
      PARSE.setAccessible(true);
    } catch (ReflectiveOperationException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  private TextDecoding() {
  }

  /** Returns null for empty text; throws NotFoundException for an unknown AI or a short field. */
  static String convert(String raw) throws NotFoundException {
    try {
      return (String) PARSE.invoke(null, raw);
    } catch (InvocationTargetException e) {
      if (e.getCause() instanceof NotFoundException) {
        throw (NotFoundException) e.getCause();
      }
      throw new IllegalStateException(e.getCause());
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }
}
