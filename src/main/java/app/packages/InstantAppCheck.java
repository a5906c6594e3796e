/*
 * Works out once per application context whether the app is running as an instant app. The answer
 * is kept in two static fields, which the synchronized method reads and replaces together.
 */
package app.packages;

import android.content.Context;

import compat.PlatformVersion;

public class InstantAppCheck {
    private static Context cachedAppContext;
    private static Boolean cachedInstantApp;

    // The result is cached and only re-evaluated when the application context changes.
    public static synchronized boolean isInstantApp(Context context) {
        Context appContext = context.getApplicationContext();
        // Recomputes when nothing is cached yet or when a different application context arrives.
        // The contexts are compared by identity, not by equals.
        if (InstantAppCheck.cachedAppContext == null || InstantAppCheck.cachedInstantApp == null || InstantAppCheck.cachedAppContext != appContext) {
            InstantAppCheck.cachedInstantApp = null;
            if (PlatformVersion.isAtLeastO()) {
                InstantAppCheck.cachedInstantApp = appContext.getPackageManager().isInstantApp();
            } else {
                try {
                    // On the older branch, the answer is whether the instant-apps runtime class
                    // can be loaded. A ClassNotFoundException means an ordinary install.
                    context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                    InstantAppCheck.cachedInstantApp = Boolean.TRUE;
                } catch (ClassNotFoundException e) {
                    InstantAppCheck.cachedInstantApp = Boolean.FALSE;
                }
            }

            InstantAppCheck.cachedAppContext = appContext;
        }

        return cachedInstantApp;
    }
}
