package crashlog;

import app.core.Logger;

/** The crash-reporting side's logger; writes through the app's Logger. */
public final class CrashLogger {
  private static final CrashLogger INSTANCE = new CrashLogger();

  private CrashLogger() {}

  public static CrashLogger getLogger() {
    return INSTANCE;
  }

  public void debug(String message) {
    Logger.trace(message);
  }

  public void warn(String message) {
    Logger.warn(message);
  }
}
