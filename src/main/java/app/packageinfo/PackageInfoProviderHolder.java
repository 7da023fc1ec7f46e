/*
 * Lazily builds one PackageInfoProvider shared through a static instance; the first caller's
 * Context fixes which context it keeps.
 */
package app.packageinfo;

import android.content.Context;

public class PackageInfoProviderHolder {

    private static final PackageInfoProviderHolder instance = new PackageInfoProviderHolder();

    private PackageInfoProvider provider = null;

    public static PackageInfoProvider getProvider(final Context context) {
        return instance.getOrCreateProvider(context);
    }

    /**
     * Synchronized so concurrent first calls build one provider; later context arguments are
     * ignored.
     */
    public final synchronized PackageInfoProvider getOrCreateProvider(final Context context) {
        if (provider == null) {
            // Prefers the application context over the given one, falling back when it is null.
            final Context appContext = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
            provider = new PackageInfoProvider(appContext);
        }
        return provider;
    }
}
