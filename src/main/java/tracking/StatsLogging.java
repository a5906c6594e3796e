package tracking;

import android.content.ComponentName;

/** The Play services stats service that WakeLockTracker hands its events to. */
public final class StatsLogging
{
    public static final ComponentName SERVICE_COMPONENT =
            new ComponentName("com.google.android.gms", "com.google.android.gms.common.stats.GmsCoreStatsService");

    private StatsLogging()
    {
    }
}
