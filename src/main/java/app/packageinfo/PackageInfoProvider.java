/*
 * Wraps the Android PackageManager lookup, returning PackageInfo for a package name and flag set
 * through the stored Context.
 */
package app.packageinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageInfoProvider {

    protected final Context context;

    public PackageInfoProvider(Context context) {
        this.context = context;
    }

    public PackageInfo getPackageInfo(String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        // A missing package raises NameNotFoundException, which passes straight to the caller.
        return pm.getPackageInfo(packageName, flags);
    }
}
