/*
 * Contract for a named, prioritised, applicability-checked source whose snapshot capture suspends.
 */
package com.zalnotec.batterytracker;

import coroutine.SuspendCallback;

public interface BatteryTelemetryProvider {
   Object captureSnapshot(Integer hint, SuspendCallback callback);

   String getName();

   int getPriority();

   boolean isApplicable();
}
