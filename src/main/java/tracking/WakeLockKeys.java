/*
 * Builds per-process wake lock keys and drops the com.google.android.gms package name from
 * reported package names.
 */
package tracking;

import android.os.PowerManager;
import android.text.TextUtils;

import java.util.List;

public class WakeLockKeys
{
    public static String createKey(PowerManager.WakeLock wakeLock, String extra)
    {
        // The pid goes in the upper 32 bits and the identity hash in the lower. Example: pid 1234
        // and hash 5 give 5299989643269, and an extra of x makes the key 5299989643269x.
        long l = (long)(android.os.Process.myPid()) << 32 | (long)System.identityHashCode(wakeLock);
        String s = String.valueOf(l);
        String s1 = String.valueOf(TextUtils.isEmpty(extra) ? "" : extra);
        return s1.length() == 0 ? new String(s) : s.concat(s1);
    }

    static List<String> filterGmsPackages(List<String> list) {
        if (list != null && list.size() == 1 && "com.google.android.gms".equals(list.get(0)))
            list = null;
        return list;
    }

    static String filterGmsPackage(String packageName)
    {
        if ("com.google.android.gms".equals(packageName))
            packageName = null;
        return packageName;
    }
}
