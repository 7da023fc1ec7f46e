/*
 * Four theme choices. getEntries returns one EntryList built once from values() in declaration
 * order.
 */
package com.zalnotec.batterytracker;

import enums.EntryList;
import enums.EntryLists;

public enum AppThemeMode {
   SYSTEM,
   LIGHT,
   DARK,
   AMOLED;

   private static final EntryList $ENTRIES = EntryLists.of(values());

   public static EntryList getEntries() {
      return $ENTRIES;
   }
}
