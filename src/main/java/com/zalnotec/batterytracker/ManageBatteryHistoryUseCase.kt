/*
 * Forwards each record-lifecycle operation to exactly one BatteryDao call, with no validation or
 * extra logic, so trashing, restoring and deleting behave as the DAO defines them. All methods
 * suspend and must be called from a coroutine. The single-ID and multi-ID variants map to separate
 * DAO calls rather than one looping over the other.
 */
package com.zalnotec.batterytracker

/**
 * UseCase: Manages the battery history records — permanent deletion, trash operations.
 */
class ManageBatteryHistoryUseCase(private val batteryDao: BatteryDao) {

    /** Moves a single battery history record to the trash. */
    suspend fun moveToTrash(id: Int) {
        batteryDao.moveToTrash(id)
    }

    /** Moves multiple battery history records to the trash by IDs. */
    suspend fun moveMultipleToTrash(ids: List<Int>) {
        // The ID list reaches the DAO unchanged, so empty or duplicate IDs are handled however
        // that DAO call treats them.
        batteryDao.moveMultipleToTrash(ids)
    }

    /** Restores a single battery history record from the trash. */
    suspend fun restoreFromTrash(id: Int) {
        batteryDao.restoreFromTrash(id)
    }

    /** Restores multiple battery history records from the trash by IDs. */
    suspend fun restoreMultipleFromTrash(ids: List<Int>) {
        batteryDao.restoreMultipleFromTrash(ids)
    }

    /** Permanently deletes a single battery history record. */
    suspend fun deletePermanently(id: Int) {
        batteryDao.deletePermanently(id)
    }

    /** Permanently deletes multiple battery history records by IDs. */
    suspend fun deleteMultiplePermanently(ids: List<Int>) {
        batteryDao.deleteMultiplePermanently(ids)
    }

    /** Empties the trash. */
    suspend fun emptyTrash() {
        batteryDao.emptyTrash()
    }

    /** Deletes all battery history records. */
    suspend fun deleteAllRecords() {
        batteryDao.deleteAll()
    }
}
