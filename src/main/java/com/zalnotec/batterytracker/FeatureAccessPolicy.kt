/*
 * Decides which app features the user may use, based on each feature's tier and a live Pro-unlock
 * check. Every method calls the provider again instead of caching it. The check on one feature,
 * the unlocked set and the locked set all follow the same rule: FREE is always open, PRO only with
 * Pro.
 */
package com.zalnotec.batterytracker

/**
 * Central free-vs-Pro feature access policy.
 *
 * - [FeatureTier.FREE] features are always accessible.
 * - [FeatureTier.PRO] features require the Pro unlock.
 *
 * The free/locked boundary is taken from each feature's `AppFeature` tier.
 *
 * [isProUnlockedProvider] is resolved per-call (not captured at build time) so flipping
 * `BatteryPreferences.isProUnlocked()` mid-session is reflected immediately by all checks.
 */
class FeatureAccessPolicy(private val isProUnlockedProvider: () -> Boolean) {

    /**
     * Secondary constructor that wires the policy to a [BatteryPreferences] dependency,
     * reading the Pro-unlock state from it on every check.
     */
    constructor(preferences: BatteryPreferences) : this(
        { preferences.isProUnlocked() },
    )

    /** Returns true when the Pro unlock is active. */
    fun isProUser(): Boolean = isProUnlockedProvider()

    /**
     * Returns true if the given [feature] is accessible under the current user's entitlement.
     *
     * - FREE: always available.
     * - PRO: available only when Pro is unlocked.
     */
    fun isFeatureUnlocked(feature: AppFeature): Boolean {
        // The when has no else branch, so adding a new FeatureTier value stops this from compiling
        // until the new tier is handled here.
        return when (feature.tier) {
            FeatureTier.FREE -> true
            FeatureTier.PRO -> isProUnlockedProvider()
        }
    }

    /**
     * Returns all features currently unlocked under the user's entitlement.
     *
     * Recomputed from the live Pro-unlock provider.
     */
    fun getAllUnlockedFeatures(): Set<AppFeature> {
        // The provider is read once before filtering, so every PRO feature in one result sees the
        // same entitlement. With Pro off, only FREE features are returned; with Pro on, every
        // AppFeature is returned.
        val proUnlock = isProUnlockedProvider()
        return AppFeature.values().filter { feature ->
            when (feature.tier) {
                FeatureTier.FREE -> true
                FeatureTier.PRO -> proUnlock
            }
        }.toSet()
    }

    /**
     * Companion to [getAllUnlockedFeatures]. Returns all Pro features that are
     * currently gated.
     */
    fun getLockedFeatures(): Set<AppFeature> {
        // Only PRO-tier features can ever be locked. For a fixed entitlement, this set and
        // getAllUnlockedFeatures split AppFeature.values() with no overlap; with Pro on, this
        // returns an empty set.
        if (isProUnlockedProvider()) return emptySet()
        return AppFeature.values().filter { it.tier == FeatureTier.PRO }.toSet()
    }
}
