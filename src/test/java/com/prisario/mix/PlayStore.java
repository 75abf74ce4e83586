/*
 * Installs a package record, declares its billing service with an intent filter for the bind
 * action, and maps a bind intent to a binder so bindService connects under Robolectric. Call
 * install before the code under test binds.
 */
package com.prisario.mix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Binder;

import org.robolectric.shadows.ShadowPackageManager;

/**
 * Makes the Play Store present as a device has it: the package com.android.vending with a billing
 * service answering the bind action, which the app's billing connection binds to. What the store
 * answers then comes from the billing stand-in (listings, no purchase).
 */
public final class PlayStore {
    private static final String PACKAGE = "com.android.vending";
    private static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";

    private PlayStore() {
    }

    public static void install(Application app) throws Exception {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo store = new PackageInfo();
        store.packageName = PACKAGE;
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = PACKAGE;
        packages.installPackage(store);
        ComponentName billing = new ComponentName(PACKAGE, PACKAGE + ".billing.InAppBillingService");
        packages.addServiceIfNotPresent(billing);
        // The filter lets the bind action resolve to this service when intents are queried.
        packages.addIntentFilterForService(billing, new IntentFilter(BIND));
        // Binds that match this intent receive a plain Binder, which implements no billing
        // interface itself.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BIND).setPackage(PACKAGE).setComponent(billing), billing, new Binder());
    }
}
