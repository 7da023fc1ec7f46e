package com.zalnotec.batterytracker;

import enums.EntryList;
import enums.EntryLists;

public enum BmsSyncStatus {
   SYNCED,
   GOOD,
   CALIBRATION_RECOMMENDED;

   private static final EntryList $ENTRIES = EntryLists.of(values());

   public static EntryList getEntries() {
      return $ENTRIES;
   }
}
