/*
 * At process start, installs the crash handler, then runs four steps. Each step is in its own
 * try/catch, so a failure is logged and the remaining steps still run: notification channels,
 * battery work scheduling, cancelling charging work, and starting the charging monitor when
 * allowed.
 */
package com.zalnotec.batterytracker;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

import com.zalnotec.batterytracker.core.CrashHandler;

public final class BatteryTrackerApp extends Application {
   @Override
   public void onCreate() {
      super.onCreate();
      CrashHandler.INSTANCE.init(this);

      try {
         NotificationHelper.INSTANCE.createNotificationChannel(this);
      } catch (Throwable e) {
         Log.e("BatteryTrackerApp", "Errore creazione canali di notifica", e);
      }

      try {
         BatteryWorkScheduler.INSTANCE.initAtStartup(this);
      } catch (Throwable e) {
         Log.e("BatteryTrackerApp", "Errore avvio BatteryWorkScheduler", e);
      }

      try {
         ChargingWorkScheduler.INSTANCE.cancel(this);
      } catch (Throwable e) {
         Log.e("BatteryTrackerApp", "Errore cancellazione ChargingWorkScheduler", e);
      }

      try {
         BatteryPreferences preferences = BatteryPreferences.Companion.invoke(this);
         // && skips the preference check when the feature is locked, so the service needs both
         // conditions.
         if ((new FeatureAccessPolicy(preferences)).isFeatureUnlocked(AppFeature.CHARGING_MONITOR_1HZ) && preferences.isChargingTrackerEnabled()) {
            // Registering a null receiver for the sticky BATTERY_CHANGED broadcast returns the
            // last broadcast without subscribing. A null result counts as unplugged.
            Intent intent = this.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int plugged = intent != null ? intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) : 0;
            // plugged is 0 on battery power, so any positive value means a power source is
            // connected.
            if (plugged > 0) {
               ChargingMonitorService.Companion.startService(this);
            }
         }
      } catch (Throwable e) {
         Log.e("BatteryTrackerApp", "Errore avvio ChargingMonitorService in Application", e);
      }

   }
}
