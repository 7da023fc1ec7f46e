/*
 * Lists the six app screens. getEntries returns one shared EntryList built once from values().
 */
package com.zalnotec.batterytracker;

import enums.EntryList;
import enums.EntryLists;

public enum AppScreen {
   DASHBOARD,
   BATTERY_HISTORY,
   CHARGING_HISTORY,
   TRASH,
   SETTINGS,
   FAQ;

   private static final EntryList $ENTRIES = EntryLists.of(values());

   public static EntryList getEntries() {
      return $ENTRIES;
   }
}
