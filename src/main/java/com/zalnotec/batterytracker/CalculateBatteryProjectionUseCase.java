/*
 * Projects battery values from current and rate. At or below 80 the extra part is 0. Above 80,
 * extra scales the rate by how far current is past 80. Null inputs, or a rate of 0 or less above
 * 80, yield null.
 */
package com.zalnotec.batterytracker;

import kotlin.ranges.RangesKt;

public final class CalculateBatteryProjectionUseCase {
   public final BatteryProjection invoke(Integer current, Integer rate) {
      if (current != null && rate != null) {
         if (current.intValue() > 80) {
            // coerceAtLeast keeps the divisor at 1 or more when current is 100 or above.
            int remaining = RangesKt.coerceAtLeast(100 - current.intValue(),1);
            if (rate.intValue() <= 0) {
               return null;
            } else {
               // Example: current 90, rate 1000 gives remaining 10, perLevel 100.0, extra 1000
               // before clamping, total 2000.
               double perLevel = (double) rate.intValue() / remaining;
               int extra = RangesKt.coerceIn((int) ((current.intValue() - 80) * perLevel), 50, 8000);
               int total = rate.intValue() + extra;
               return new BatteryProjection(extra, total);
            }
         } else {
            return new BatteryProjection(0, rate);
         }
      } else {
         return null;
      }
   }
}
