/*
 * Four theme choices. getEntries returns one EnumEntries built once from values() in declaration
 * order.
 */
package com.zalnotec.batterytracker;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AppThemeMode {
   SYSTEM,
   LIGHT,
   DARK,
   AMOLED;

   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

   public static EnumEntries getEntries() {
      return $ENTRIES;
   }
}
