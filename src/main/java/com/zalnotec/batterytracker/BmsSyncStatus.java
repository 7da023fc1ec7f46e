package com.zalnotec.batterytracker;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BmsSyncStatus {
   SYNCED,
   GOOD,
   CALIBRATION_RECOMMENDED;

   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

   public static EnumEntries getEntries() {
      return $ENTRIES;
   }
}
