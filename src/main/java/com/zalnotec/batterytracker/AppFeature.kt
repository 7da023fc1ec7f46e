package com.zalnotec.batterytracker

enum class FeatureTier { FREE, PRO }

/** The paid features; FeatureAccessPolicy opens a PRO feature only when Pro is unlocked. */
enum class AppFeature(val tier: FeatureTier) {
    CHARGING_MONITOR_1HZ(FeatureTier.PRO),
    AUTO_UNPLUG_SNAPSHOT(FeatureTier.PRO),
    BACKGROUND_SCHEDULER(FeatureTier.PRO),
    CATMULL_ROM_TREND(FeatureTier.PRO),
    CSV_EXPORT_IMPORT(FeatureTier.PRO),
    DIAGNOSTIC_CONSOLE(FeatureTier.PRO),
    DYNAMIC_ESR(FeatureTier.PRO),
    THEME_AMOLED(FeatureTier.PRO),
}
