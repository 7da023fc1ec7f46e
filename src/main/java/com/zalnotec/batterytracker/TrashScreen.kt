/*
 * The trash: readings moved out of the history. Selected readings can be restored or deleted for
 * good, and the whole trash emptied after a confirmation; each action is reported in a snackbar.
 */
package com.zalnotec.batterytracker

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.launch

/**
 * Shows the trashed readings from the view model and keeps three pieces of screen state: the set
 * of selected record ids and one flag for each of the two confirmation dialogs. Tapping a card
 * changes the selection through toggleSelection, and the bottom bar with Restore and Delete
 * appears only while something is selected. Restore runs at once, while permanent delete and
 * emptying the trash wait for a confirmation dialog. Every completed action clears the selection
 * and posts a snackbar through notify. The back key first clears a selection and only leaves the
 * screen when nothing is selected.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TrashScreen(viewModel: BatteryViewModel, onNavigateToDashboard: () -> Unit) {
    // The context is captured here because notify turns a string id into text inside a coroutine,
    // where stringResource cannot be called.
    val context = LocalContext.current
    val trashed by viewModel.trashedBatteryData.collectAsStateWithLifecycle()
    // Only ids are held, so a record that leaves the trash list no longer shows as selected. Plain
    // remember keeps this set across recompositions but not across activity recreation.
    var selectedIds by remember { mutableStateOf(setOf<Int>()) }
    var confirmEmpty by remember { mutableStateOf(false) }
    var confirmDelete by remember { mutableStateOf(false) }
    val snackbarHostState = remember { SnackbarHostState() }
    val coroutineScope = rememberCoroutineScope()
    // Each call launches its own coroutine and returns its Job, so click handlers do not suspend
    // while a snackbar is showing.
    val notify = { message: Int -> coroutineScope.launch { snackbarHostState.showSnackbar(context.getString(message)) } }

    // Back is handled in two steps: with 2 ids selected, the first press empties the selection and
    // a second press navigates.
    BackHandler { if (selectedIds.isNotEmpty()) selectedIds = emptySet() else onNavigateToDashboard() }

    // The dialog is composed only while its flag is true. Both confirm and dismiss reset the flag,
    // so it closes either way.
    if (confirmEmpty) {
        ConfirmActionDialog(
            title = stringResource(R.string.trash_empty_dialog_title),
            message = stringResource(R.string.trash_empty_dialog_msg),
            confirmText = stringResource(R.string.trash_empty_dialog_confirm),
            onConfirm = {
                viewModel.emptyTrash()
                confirmEmpty = false
                selectedIds = emptySet()
                notify(R.string.trash_snackbar_cleared)
            },
            onDismiss = { confirmEmpty = false },
        )
    }
    if (confirmDelete) {
        // The message is formatted with the current selection count, so 3 selected ids give a
        // count argument of 3. In onConfirm, deletePermanently must run before selectedIds is
        // cleared, because the lambda reads the set at the moment it is called.
        ConfirmActionDialog(
            title = stringResource(R.string.trash_action_delete_perm),
            message = stringResource(R.string.trash_delete_perm_dialog_msg, selectedIds.size),
            confirmText = stringResource(R.string.delete),
            onConfirm = {
                viewModel.deletePermanently(selectedIds.toList())
                confirmDelete = false
                selectedIds = emptySet()
                notify(R.string.trash_snackbar_deleted_perm)
            },
            onDismiss = { confirmDelete = false },
        )
    }

    // The bars and the list all read the same selectedIds and trashed values, so one change to the
    // selection updates both the bottom bar and the card highlights.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.title_trash)) },
                navigationIcon = { IconButton(onClick = onNavigateToDashboard, content = ScreenNavigationIcons.backArrow) },
                actions = {
                    if (trashed.isNotEmpty()) TextButton(onClick = { confirmEmpty = true }) { Text(stringResource(R.string.trash_empty_btn)) }
                },
            )
        },
        bottomBar = {
            if (selectedIds.isNotEmpty()) {
                // This bar is emitted only when the selection is non-empty, so its actions are
                // never offered with an empty id list.
                BottomAppBar {
                    Row {
                        // Unlike permanent delete, restore has no confirmation step.
                        TextButton(onClick = {
                            viewModel.restoreFromTrash(selectedIds.toList())
                            selectedIds = emptySet()
                            notify(R.string.trash_snackbar_restored)
                        }) { Text(stringResource(R.string.trash_action_restore)) }
                        // This only raises the flag. The dialog reads selectedIds when it is
                        // confirmed, not when this button is pressed.
                        TextButton(onClick = { confirmDelete = true }) { Text(stringResource(R.string.trash_action_delete_perm)) }
                    }
                }
            }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        LazyColumn(modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp), contentPadding = PaddingValues(vertical = 12.dp)) {
            // The empty-state card is a separate item; the items call below then adds nothing for
            // an empty list.
            if (trashed.isEmpty()) {
                item {
                    EmptyStateCard(Icons.Filled.Delete, stringResource(R.string.trash_empty_state_title), stringResource(R.string.trash_empty_state_desc))
                }
            }
            // Keying items by id keeps each card's state tied to its record as records leave the
            // list. Tapping a card and its own selection toggle both replace the set with
            // toggleSelection's result for this id.
            items(trashed, key = { it.id }) { record ->
                HistoryRecordCard(
                    record = record,
                    isSelected = record.id in selectedIds,
                    onToggleSelection = { selectedIds = toggleSelection(selectedIds, record.id) },
                    onClick = { selectedIds = toggleSelection(selectedIds, record.id) },
                )
            }
        }
    }
}
