/*
 * Reports wake lock events to the stats logging service as WakeLockEvent extras, through the
 * shared instance from getInstance. logWakeLockEvent delegates with a zero timeout.
 * logWakeLockEventWithTimeout returns early unless isEnabled is true and the key is non-empty. It
 * then sends only event types 7, 8, 10 and 11, adding wall-clock and elapsed time, device state,
 * battery level, and package names filtered by WakeLockKeys.
 */
package tracking;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.stats.WakeLockEvent;

import java.util.List;

import util.ProcessInfo;

public class WakeLockTracker
{
    private static final String TAG = "WakeLockTracker";

    private static boolean debugFlag = false;

    private static Boolean enabledFlag;

    private static WakeLockTracker instance = new WakeLockTracker();

    public static WakeLockTracker getInstance() {
        return instance;
    }

    private static void sendEvent(Context context, WakeLockEvent wakeLockEvent) {
        try {
            // Delivered with startService to StatsLogging.SERVICE_COMPONENT; any exception is
            // logged with Log.wtf and not rethrown.
            context.startService(new Intent().setComponent(StatsLogging.SERVICE_COMPONENT).putExtra("com.google.android.gms.common.stats.EXTRA_LOG_EVENT", wakeLockEvent));
        } catch (Exception e) {
            Log.wtf(TAG, e);
        }
    }

    private static boolean isEnabled() {
        // Lazily defaults the flag to false the first time it is read.
        if (enabledFlag == null)
        {
            enabledFlag = Boolean.FALSE;
        }
        return enabledFlag;
    }

    public void logWakeLockEvent(Context context, String wakeLockKey, int eventType, String tag, String packageName, String hostName, int uid, List<String> workSourceNames) {
        logWakeLockEventWithTimeout(context, wakeLockKey, eventType, tag, packageName, hostName, uid, workSourceNames, 0L);
    }

    public void logWakeLockEventWithTimeout(Context context, String wakeLockKey, int eventType, String tag, String packageName, String hostName, int uid, List<String> workSourceNames, long timeoutMillis) {
        if (!isEnabled())
        {
            return;
        }
        if (TextUtils.isEmpty(wakeLockKey)) {
            // A null key logs "missing wakeLock key. null", while an empty one logs the message
            // alone.
            String s = String.valueOf(wakeLockKey);
            Log.e(TAG, s.length() != 0 ? "missing wakeLock key. ".concat(s) : new String("missing wakeLock key. "));
            return;
        }
        if (7 == eventType || 8 == eventType || 10 == eventType || 11 == eventType) {
            // Both clocks are recorded: currentTimeMillis as the event time, and elapsedRealtime,
            // which is unaffected by wall-clock changes.
            long ts = System.currentTimeMillis();
            
            sendEvent(
                    context, 
                    new WakeLockEvent(
                            ts,
                            eventType,
                            tag,
                            uid,
                            WakeLockKeys.filterGmsPackages(workSourceNames),
                            wakeLockKey,
                            SystemClock.elapsedRealtime(),
                            ProcessInfo.getDeviceState(context),
                            packageName,
                            WakeLockKeys.filterGmsPackage(context.getPackageName()),
                            ProcessInfo.getBatteryPercentage(context),
                            timeoutMillis,
                            hostName,
                            false)
                    );
        }
    }
}
