/*
 * Shows the stored battery records as a selectable list, lets the user move selected records to
 * trash after a confirmation, and runs CSV export and import through the system document picker.
 * BatteryHistoryScreen holds all screen state, the selected id set and the dialog flag, and passes
 * it down as values plus callbacks that replace it. HistoryTopAppBar switches between a selection
 * bar and a standard bar depending only on whether that set is empty. Record data comes from the
 * view model's flows, and every trash or file action is handed back to the view model.
 */
package com.zalnotec.batterytracker

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.launch
import androidx.compose.runtime.rememberCoroutineScope

/**
 * A null onNavigateToTrash removes the trash entry from the overflow menu rather than showing a
 * disabled item.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BatteryHistoryScreen(
    viewModel: BatteryViewModel,
    onNavigateToDashboard: () -> Unit,
    onNavigateToTrash: (() -> Unit)? = null
) {
    val context = LocalContext.current
    // This scope is tied to the composition, so coroutines launched from the launchers or the
    // dialog are cancelled if the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }

    // The same list drives both the rows and the top bar; collection pauses while the lifecycle is
    // below STARTED.
    val history by viewModel.allBatteryData.collectAsStateWithLifecycle()
    // Only the size of this list is used here, as the count in the trash menu label.
    val trashedItems by viewModel.trashedBatteryData.collectAsStateWithLifecycle()
    // Holds record ids, not list positions, and is replaced with a new set on every change so
    // Compose sees a new value and recomposes; an empty set means the screen is in normal mode.
    var selectedRecordIds by remember { mutableStateOf(setOf<Int>()) }
    var showDeleteConfirmDialog by remember { mutableStateOf(false) }

    // Back press clears an active selection before leaving the screen
    BackHandler {
        // The handler is always enabled, so the system back never falls through to the default
        // dispatcher here; the else branch must call onNavigateToDashboard or back would do nothing
        // outside selection mode.
        if (selectedRecordIds.isNotEmpty()) {
            selectedRecordIds = emptySet()
        } else {
            onNavigateToDashboard()
        }
    }

    // The string passed to launch is only the suggested file name; a null uri means the user
    // cancelled, and then nothing runs.
    val exportCsvLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.CreateDocument("text/csv")
    ) { uri ->
        if (uri != null) {
            coroutineScope.launch { ExportCsvEffect(viewModel, uri, snackbarHostState, context)() }
        }
    }
    
    val importCsvLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.OpenDocument()
    ) { uri ->
        if (uri != null) {
            coroutineScope.launch { ImportCsvEffect(viewModel, uri, snackbarHostState, context)() }
        }
    }

    // The dialog needs both the flag and a non-empty selection, so the count passed below is
    // always at least 1.
    if (showDeleteConfirmDialog && selectedRecordIds.isNotEmpty()) {
        // onConfirm copies the ids to a list before clearing state, so the trash call and the
        // snackbar use what was selected; with 3 selected, three ids go to moveMultipleToTrash and
        // the snackbar shows "3", then the bar returns to standard mode.
        HistoryDeleteConfirmDialog(
            selectionCount = selectedRecordIds.size,
            onDismiss = { showDeleteConfirmDialog = false },
            onConfirm = {
                val idsToMove = selectedRecordIds.toList()
                viewModel.moveMultipleToTrash(idsToMove)
                coroutineScope.launch { DeletedSnackbarEffect(snackbarHostState, idsToMove, context)() }
                showDeleteConfirmDialog = false
                selectedRecordIds = emptySet()
            }
        )
    }

    // In the content, a checkbox toggle adds or removes an id, while a row click only adds it, so
    // clicking an already selected row leaves it selected; the scaffold padding keeps rows clear
    // of the top bar.
    Scaffold(
        topBar = {
            HistoryTopAppBar(
                selectedRecordIds = selectedRecordIds,
                history = history,
                trashedCount = trashedItems.size,
                onNavigateBack = onNavigateToDashboard,
                onNavigateToTrash = onNavigateToTrash,
                onClearSelection = { selectedRecordIds = emptySet() },
                onSelectAll = { selectedRecordIds = it },
                onDeleteClicked = { showDeleteConfirmDialog = true },
                onExportCsv = ExportCsvAction(exportCsvLauncher),
                onImportCsv = ImportCsvAction(importCsvLauncher)
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { scaffoldPadding ->
        HistoryRecordList(
            history = history,
            selectedRecordIds = selectedRecordIds,
            onToggleSelection = { id ->
                selectedRecordIds = toggleSelection(selectedRecordIds, id)
            },
            onRecordClick = { id ->
                selectedRecordIds = handleRecordClick(selectedRecordIds, id)
            },
            modifier = Modifier.padding(scaffoldPadding)
        )
    }
}

/**
 * Picks singular or plural strings from the count; the plural title and message take the count as
 * a format argument, so 5 gives the multi strings formatted with 5, while 1 uses the single
 * strings with no argument.
 */
@Composable
private fun HistoryDeleteConfirmDialog(
    selectionCount: Int,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    val title = if (selectionCount == 1) {
        stringResource(R.string.dialog_delete_single_title)
    } else {
        stringResource(R.string.dialog_delete_multi_title, selectionCount)
    }
    val message = if (selectionCount == 1) {
        stringResource(R.string.dialog_delete_single_msg)
    } else {
        stringResource(R.string.dialog_delete_multi_msg, selectionCount)
    }
    ConfirmActionDialog(
        title = title,
        message = message,
        confirmText = stringResource(R.string.yes),
        onConfirm = onConfirm,
        onDismiss = onDismiss
    )
}

/**
 * Placeholder that the record list shows only when history is empty.
 */
@Composable
private fun HistoryEmptyStateCard() {
    EmptyStateCard(
        icon = Icons.Default.Delete,
        title = stringResource(R.string.history_empty_title),
        description = stringResource(R.string.history_empty_desc)
    )
}

/**
 * Stateless list: it reads the selection only to mark rows and reports taps by record id through
 * the callbacks.
 */
@Composable
private fun HistoryRecordList(
    history: List<BatteryData>,
    selectedRecordIds: Set<Int>,
    onToggleSelection: (Int) -> Unit,
    onRecordClick: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    LazyColumn(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        contentPadding = PaddingValues(top = 12.dp, bottom = 32.dp)
    ) {
        // The hint header and the empty card exclude each other, so exactly one of them comes
        // before the records; their String keys cannot clash with the Int record keys.
        if (history.isNotEmpty()) {
            item(key = "history_hint_header") {
                HistoryHintHeader(selectedRecordIds).run { invoke() }
            }
        }

        if (history.isEmpty()) {
            item(key = "history_empty_state") {
                HistoryEmptyStateCard()
            }
        }

        // Keying by id keeps each row's state attached to its record when the list changes;
        // LazyColumn requires unique keys, so duplicate ids in history would make it throw.
        items(history, key = { it.id }, contentType = { "history_record" }) { record ->
            HistoryRecordCard(
                record = record,
                isSelected = record.id in selectedRecordIds,
                onToggleSelection = { onToggleSelection(record.id) },
                onClick = { onRecordClick(record.id) }
            )
        }
    }
}

/**
 * Shown while at least one record is selected; the title uses the singular string for 1 and the
 * formatted plural string otherwise.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun HistorySelectionTopAppBar(
    selectedCount: Int,
    areAllSelected: Boolean,
    onClearSelection: () -> Unit,
    onToggleSelectAll: () -> Unit,
    onDeleteClicked: () -> Unit
) {
    TopAppBar(
        title = {
            Text(
                text = if (selectedCount == 1) stringResource(R.string.selection_count_single)
                else stringResource(R.string.selection_count_multi, selectedCount),
                fontWeight = FontWeight.Normal
            )
        },
        navigationIcon = {
            IconButton(onClick = onClearSelection) {
                Icon(Icons.Filled.Close, null)
            }
        },
        actions = {
            IconButton(onClick = onToggleSelectAll) {
                HistorySelectionIcon(areAllSelected).invoke()
            }
            IconButton(onClick = onDeleteClicked) {
                Icon(Icons.Filled.Delete, null)
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.primaryContainer,
            titleContentColor = MaterialTheme.colorScheme.onPrimaryContainer
        )
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun HistoryStandardTopAppBar(
    historySize: Int,
    trashedCount: Int,
    onNavigateBack: () -> Unit,
    onSelectAll: () -> Unit,
    onExportCsv: () -> Unit,
    onImportCsv: () -> Unit,
    onNavigateToTrash: (() -> Unit)?
) {
    // Menu open state is local to this bar, so it is reset when the screen enters and leaves
    // selection mode.
    var showOverflowMenu by remember { mutableStateOf(false) }
    TopAppBar(
        title = {
            Text(
                text = stringResource(R.string.history_title, historySize),
                fontWeight = FontWeight.Normal
            )
        },
        navigationIcon = {
            IconButton(onClick = onNavigateBack) { Icon(Icons.Filled.Close, null) }
        },
        actions = {
            if (historySize > 0) {
                IconButton(onClick = onSelectAll) { Icon(Icons.Filled.Check, null) }
            }
            Box {
                IconButton(onClick = { showOverflowMenu = true }) {
                    Icon(Icons.Filled.MoreVert, contentDescription = null)
                }
                DropdownMenu(
                    expanded = showOverflowMenu,
                    onDismissRequest = { showOverflowMenu = false }
                ) {
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.action_export_csv)) },
                        onClick = {
                            showOverflowMenu = false
                            onExportCsv()
                        }
                    )
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.action_import_csv)) },
                        onClick = {
                            showOverflowMenu = false
                            onImportCsv()
                        }
                    )
                    // The trash item is built only when a navigation callback exists; its label is
                    // formatted with the trashed record count.
                    onNavigateToTrash?.let { navigateToTrash ->
                        DropdownMenuItem(
                            text = { Text(stringResource(R.string.title_trash, trashedCount)) },
                            onClick = {
                                showOverflowMenu = false
                                navigateToTrash()
                            }
                        )
                    }
                }
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.primaryContainer,
            titleContentColor = MaterialTheme.colorScheme.onPrimaryContainer
        )
    )
}

/**
 * Chooses the bar from the selection state and turns select-all into whole id sets passed to
 * onSelectAll.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun HistoryTopAppBar(
    selectedRecordIds: Set<Int>,
    history: List<BatteryData>,
    trashedCount: Int,
    onNavigateBack: () -> Unit,
    onNavigateToTrash: (() -> Unit)?,
    onClearSelection: () -> Unit,
    onSelectAll: (Set<Int>) -> Unit,
    onDeleteClicked: () -> Unit,
    onExportCsv: () -> Unit,
    onImportCsv: () -> Unit
) {
    if (selectedRecordIds.isNotEmpty()) {
        // Keyed on history, so the id set is rebuilt only when a new list instance arrives, not on
        // every selection change.
        val allLoadedIds = remember(history) { history.map { it.id }.toSet() }
        // With ids {1,2,3} loaded, a selection of {1,2,3} counts as all selected and the toggle
        // sends an empty set, clearing it; a selection of {1,2} sends {1,2,3}; selected ids no
        // longer in history do not affect containsAll.
        val allSelected = allLoadedIds.isNotEmpty() && selectedRecordIds.containsAll(allLoadedIds)

        HistorySelectionTopAppBar(
            selectedCount = selectedRecordIds.size,
            areAllSelected = allSelected,
            onClearSelection = onClearSelection,
            onToggleSelectAll = { onSelectAll(if (allSelected) emptySet() else allLoadedIds) },
            onDeleteClicked = onDeleteClicked
        )
    } else {
        HistoryStandardTopAppBar(
            historySize = history.size,
            trashedCount = trashedCount,
            onNavigateBack = onNavigateBack,
            onSelectAll = { onSelectAll(history.map { it.id }.toSet()) },
            onExportCsv = onExportCsv,
            onImportCsv = onImportCsv,
            onNavigateToTrash = onNavigateToTrash
        )
    }
}

/** Adds [id] to the selection, or takes it out when it is already selected. */
internal fun toggleSelection(selected: Set<Int>, id: Int): Set<Int> = if (id in selected) selected - id else selected + id

/** A tap selects a record; while a selection is open it toggles the tapped record instead. */
internal fun handleRecordClick(selected: Set<Int>, id: Int): Set<Int> = if (selected.isEmpty()) selected + id else toggleSelection(selected, id)

/** Asks before an action that cannot be undone from here. */
@Composable
internal fun ConfirmActionDialog(title: String, message: String, confirmText: String, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title, fontWeight = FontWeight.Bold) },
        text = { Text(message) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(confirmText) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
    )
}
