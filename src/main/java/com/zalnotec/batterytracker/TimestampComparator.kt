/*
 * Orders battery records oldest first by timestamp; both arguments must be BatteryData or the cast
 * throws.
 */
package com.zalnotec.batterytracker

class TimestampComparator<T> : java.util.Comparator<Any?> {
    override fun compare(first: Any?, second: Any?): Int {
        return kotlin.comparisons.compareValues((first as BatteryData).timestamp, (second as BatteryData).timestamp)
    }
}
