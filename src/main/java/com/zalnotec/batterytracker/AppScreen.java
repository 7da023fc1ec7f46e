/*
 * Lists the six app screens. getEntries returns one shared EnumEntries built once from values().
 */
package com.zalnotec.batterytracker;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AppScreen {
   DASHBOARD,
   BATTERY_HISTORY,
   CHARGING_HISTORY,
   TRASH,
   SETTINGS,
   FAQ;

   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

   public static EnumEntries getEntries() {
      return $ENTRIES;
   }
}
