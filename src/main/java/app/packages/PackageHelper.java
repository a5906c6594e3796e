/*
 * Wraps the package manager and permission checks of one held Context behind instance methods.
 * Callers use it to ask about permissions, package info, labels and which packages belong to a
 * uid. Most methods pass straight through and let NameNotFoundException propagate.
 * isCallerInstantApp and isPackageOfUid add branches that depend on the platform version, and the
 * first hands the caller's own process to InstantAppCheck.
 */
package app.packages;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;

import compat.PlatformVersion;

public class PackageHelper {
    private final Context packageContext;

    public PackageHelper(Context context) {
        this.packageContext = context;
    }

    public int checkSelfPermission(String permission) {
        // Checks the calling process of an IPC in progress, or this process when there is none, so
        // the result depends on the thread it runs on.
        return this.packageContext.checkCallingOrSelfPermission(permission);
    }

    public int checkPermission(String permission, String appId) {
        return this.packageContext.getPackageManager().checkPermission(permission, appId);
    }

    public ApplicationInfo getAppInfo(String pkgName, int flags) throws PackageManager.NameNotFoundException {
        return this.packageContext.getPackageManager().getApplicationInfo(pkgName, flags);
    }

    public CharSequence getAppLabel(String pkgName) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = this.packageContext.getPackageManager();
        // ApplicationInfo is fetched with no flags because getApplicationLabel needs it; an
        // unknown package throws before any label lookup.
        return packageManager.getApplicationLabel(packageManager.getApplicationInfo(pkgName, 0));
    }

    public PackageInfo getPkgInfo(String pkgName, int flags) throws PackageManager.NameNotFoundException {
        return this.packageContext.getPackageManager().getPackageInfo(pkgName, flags);
    }

    public final String[] getPackagesForUid(int uid) {
        return this.packageContext.getPackageManager().getPackagesForUid(uid);
    }

    public boolean isCallerInstantApp() {
        // A caller with this process's own uid gets the cached self-check. Other callers are
        // looked up by the package name for their uid, using the per-package query available from
        // Android O.
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return InstantAppCheck.isInstantApp(this.packageContext);
        } else if (PlatformVersion.isAtLeastO()) {
            String callingPackage = this.packageContext.getPackageManager().getNameForUid(Binder.getCallingUid());
            // getNameForUid gives null for a uid it cannot name, which is reported as not an
            // instant app.
            if (callingPackage != null) {
                return this.packageContext.getPackageManager().isInstantApp(callingPackage);
            }
            return false;
        } else {
            return false;
        }
    }

    // Always requests signatures (GET_SIGNATURES); the flag arguments are ignored.
    public final PackageInfo getSignatureInfo(String callingPkgName, int flags, int unusedFlags) throws PackageManager.NameNotFoundException {
        return this.packageContext.getPackageManager().getPackageInfo(callingPkgName, PackageManager.GET_SIGNATURES);
    }

    @TargetApi(value = Build.VERSION_CODES.KITKAT)
    public final boolean isPackageOfUid(int uid, String callingPkgName) {
        // checkPackage throws SecurityException when the package does not belong to the uid, so
        // returning normally means they match.
        if (PlatformVersion.isAtLeastKitKat()) {
            try {
                ((AppOpsManager) this.packageContext.getSystemService(Context.APP_OPS_SERVICE)).checkPackage(uid, callingPkgName);
                return true;
            } catch (SecurityException e) {
                return false;
            }
        } else {
            String[] packages = this.packageContext.getPackageManager().getPackagesForUid(uid);
            // The fallback scans the uid's package list, and a null name or a uid with no packages
            // gives false. Example: a uid owning {"a","b"} and the name "b" returns true on the
            // second entry.
            if (callingPkgName == null) {
                return false;
            } else {
                if (packages == null) {
                    return false;
                }
                for (int i = 0; i < packages.length; i++) {
                    if (callingPkgName.equals(packages[i])) {
                        return true;
                    }
                }
                return false;
            }
        }
    }
}
