package app.analytics;

import android.os.Bundle;

import crashlog.CrashLogger;

/**
 * Only logs that the event is skipped, since there is no Firebase Analytics.
 */
public class CrashlyticsFirebaseLogger implements AnalyticsEventHandler {
    public CrashlyticsFirebaseLogger() {

    }

    /**
     * The event name and parameters are ignored. Every call writes only the same debug line.
     */
    @Override
    public void logEvent(String eventName, Bundle params) {
        CrashLogger.getLogger().debug("Skipping logging Crashlytics event to Firebase, no Firebase Analytics");
    }
}
