/*
 * Renders the settings screen's scrolling content as a callable that fills a LazyListScope with
 * one item holding every settings card in a fixed order, mostly spaced 20dp apart. Screen state
 * comes in through the constructor as Compose State holders, and their values are read while
 * composing. Dialog and paywall flags come in as MutableState and are handed to small action
 * objects that change them on tap. Actions that need data work receive the shared
 * BatteryViewModel, and the restore action also gets the coroutine scope, snackbar host and
 * context for async feedback.
 */
package com.zalnotec.batterytracker

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

// Builds the single item of the settings list: all settings cards separated by spacers.
internal class SettingsScreenLazyColumnContent(
    private val appVersionName: String,
    private val onNavigateToFaq: (() -> Unit)?,
    private val isProUnlockedDelegate: State<Boolean>,
    private val paywallTargetFeatureDelegate: MutableState<AppFeature?>,
    private val showPaywallDelegate: MutableState<Boolean>,
    private val viewModel: BatteryViewModel,
    private val coroutineScope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val context: Context,
    private val configStateDelegate: State<BatteryConfigState>,
    private val currentSnapshotDelegate: State<BatterySnapshot?>,
    private val showEditDialogDelegate: MutableState<Boolean>,
    private val samplingConfigDelegate: State<SamplingConfig>,
    private val showIntervalDialogDelegate: MutableState<Boolean>,
    private val showTimeDialogDelegate: MutableState<Boolean>,
    private val isChargingTrackerEnabledDelegate: State<Boolean>,
    private val isChargingLiveNotifEnabledDelegate: State<Boolean>,
    private val currentLangDelegate: State<String>,
    private val showLanguageDialogDelegate: MutableState<Boolean>,
    private val currentThemeDelegate: State<AppThemeMode>,
    private val showThemeDialogDelegate: MutableState<Boolean>,
    private val exportCsvLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val importCsvLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val isShizukuAvailableDelegate: State<Boolean>,
    private val isShizukuGrantedDelegate: State<Boolean>,
) : Function1<LazyListScope, Unit> {
    // Implementing Function1<LazyListScope, Unit> lets an instance be passed where a LazyColumn
    // content lambda is expected. Every card lives inside a single item, so the whole settings
    // column composes as one unit. Each delegate's value is read inside this item block, so the
    // item recomposes when those states change.
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item {
            SettingsProStatusCard(
                isPro = isProUnlockedDelegate.value,
                onUpgrade = remember { ShowGeneralPaywall(paywallTargetFeatureDelegate, showPaywallDelegate) },
                onRestore = RestoreSettingsAction(viewModel, coroutineScope, snackbarHostState, context),
            )

            Spacer(Modifier.height(20.dp))

            SettingsBatteryConfigCard(
                ratedCapacity = configStateDelegate.value.customRatedCapacityMah
                    ?: currentSnapshotDelegate.value?.designCapacity,
                currentType = configStateDelegate.value.presetLabel,
                autoDetect = configStateDelegate.value.isAutoDetection,
                onEdit = remember { ShowEditDialog(showEditDialogDelegate) },
            )

            Spacer(Modifier.height(20.dp))

            ProFeatureGate(
                feature = AppFeature.BACKGROUND_SCHEDULER,
                unlocked = isProUnlockedDelegate.value,
                onUpgradeClick = remember { ShowFeaturePaywall(paywallTargetFeatureDelegate, showPaywallDelegate) },
            ) {
                SamplingSettingsContent(samplingConfigDelegate, viewModel, showIntervalDialogDelegate, showTimeDialogDelegate)()
            }

            Spacer(Modifier.height(20.dp))

            SettingsChargingTrackerCard(
                isEnabled = isChargingTrackerEnabledDelegate.value,
                showLiveNotification = isChargingLiveNotifEnabledDelegate.value,
                onToggle = ChargingTrackerToggle(viewModel),
                onToggleLiveNotification = ChargingLiveNotifToggle(viewModel),
            )

            Spacer(Modifier.height(20.dp))

            SettingsBatteryOptimizationCard()

            Spacer(Modifier.height(20.dp))

            SettingsLanguageCard(
                currentLanguage = currentLangDelegate.value,
                onSelectLanguage = remember { ShowLanguageDialog(showLanguageDialogDelegate) },
            )

            Spacer(Modifier.height(20.dp))

            SettingsThemeCard(
                currentTheme = currentThemeDelegate.value,
                onSelectTheme = remember { ShowThemeDialog(showThemeDialogDelegate) },
            )

            Spacer(Modifier.height(20.dp))

            ProFeatureGate(
                feature = AppFeature.CSV_EXPORT_IMPORT,
                unlocked = isProUnlockedDelegate.value,
                onUpgradeClick = remember { ShowFeaturePaywallFromSettings(paywallTargetFeatureDelegate, showPaywallDelegate) },
            ) {
                SettingsBackupContent(exportCsvLauncher, importCsvLauncher)()
            }

            Spacer(Modifier.height(20.dp))

            SettingsHardwareInfoCard(
                appVersionName = appVersionName,
                isShizukuAvailable = isShizukuAvailableDelegate.value,
                isShizukuGranted = isShizukuGrantedDelegate.value,
            )

            // The FAQ card and its spacer appear only when a navigation callback is supplied. This
            // gap is 16dp rather than the 20dp used between the other cards.
            onNavigateToFaq?.let { navigateToFaq ->
                Spacer(Modifier.height(16.dp))

                SettingsFaqCard(onNavigateToFaq = navigateToFaq)
            }
        }
    }
}
