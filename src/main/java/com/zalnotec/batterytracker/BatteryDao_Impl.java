/*
 * Room-generated form of BatteryDao (the project has no Room annotation processor). Every value is
 * bound as a statement parameter. Suspending calls run through CoroutinesRoom.execute, the Flows
 * through CoroutinesRoom.createFlow, which re-runs the query whenever battery_records changes.
 */
package com.zalnotec.batterytracker;

import android.database.Cursor;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * The five fixed statements are built once in the constructor and reused; the IN-list statements
 * are compiled per call because their placeholder count varies.
 */
public final class BatteryDao_Impl implements BatteryDao {
    private final RoomDatabase __db;

    /**
     * Holds the INSERT OR REPLACE statement and binds one BatteryData per row; insert and
     * insertAll both go through it.
     */
    private final EntityInsertionAdapter<BatteryData> __insertionAdapterOfBatteryData;

    private final SharedSQLiteStatement __preparedStmtOfMoveToTrash;

    private final SharedSQLiteStatement __preparedStmtOfRestoreFromTrash;

    private final SharedSQLiteStatement __preparedStmtOfDeletePermanently;

    private final SharedSQLiteStatement __preparedStmtOfEmptyTrash;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public BatteryDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBatteryData = new EntityInsertionAdapter<BatteryData>(__db) {
            @Override
            protected String createQuery() {
                // The column order here fixes bind indexes 1..7 in bind below; nullif(?, 0) sends
                // an id of 0 as NULL instead of 0.
                return "INSERT OR REPLACE INTO `battery_records` (`id`,`timestamp`,`cycleCount`,`healthPercentage`,`currentCapacityMah`,`source`,`isDeleted`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement, final BatteryData entity) {
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getTimestamp());
                // cycleCount, healthPercentage and currentCapacityMah are nullable, so each is
                // bound as NULL when absent instead of being unboxed, which would throw.
                if (entity.getCycleCount() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, entity.getCycleCount());
                }
                if (entity.getHealthPercentage() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, entity.getHealthPercentage());
                }
                if (entity.getCurrentCapacityMah() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindDouble(5, entity.getCurrentCapacityMah());
                }
                statement.bindString(6, entity.getSource());
                // The boolean is stored as 1 or 0, the values the isDeleted filters in the queries
                // compare against.
                statement.bindLong(7, entity.isDeleted() ? 1 : 0);
            }
        };
        // Each SharedSQLiteStatement compiles its SQL once and hands out the same statement
        // through acquire and release, which executeById and executeShared pair in a finally.
        this.__preparedStmtOfMoveToTrash = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE battery_records SET isDeleted = 1 WHERE id = ?";
            }
        };
        this.__preparedStmtOfRestoreFromTrash = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE battery_records SET isDeleted = 0 WHERE id = ?";
            }
        };
        this.__preparedStmtOfDeletePermanently = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM battery_records WHERE id = ?";
            }
        };
        this.__preparedStmtOfEmptyTrash = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM battery_records WHERE isDeleted = 1";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM battery_records";
            }
        };
    }

    /**
     * If the adapter throws, endTransaction runs without setTransactionSuccessful and the insert
     * is rolled back.
     */
    @Override
    public Object insert(final BatteryData data, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfBatteryData.insert(data);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * The whole list goes in one transaction: a failure on any row rolls back every row written
     * before it.
     */
    @Override
    public Object insertAll(final List<BatteryData> data, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfBatteryData.insert(data);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * The three single-id writes share executeById and differ only in the prepared statement they
     * pass.
     */
    @Override
    public Object moveToTrash(final int id, final Continuation<? super Unit> $completion) {
        return executeById(__preparedStmtOfMoveToTrash, id, $completion);
    }

    @Override
    public Object restoreFromTrash(final int id, final Continuation<? super Unit> $completion) {
        return executeById(__preparedStmtOfRestoreFromTrash, id, $completion);
    }

    @Override
    public Object deletePermanently(final int id, final Continuation<? super Unit> $completion) {
        return executeById(__preparedStmtOfDeletePermanently, id, $completion);
    }

    /**
     * emptyTrash and deleteAll take no arguments, so executeShared runs their statements without
     * binding.
     */
    @Override
    public Object emptyTrash(final Continuation<? super Unit> $completion) {
        return executeShared(__preparedStmtOfEmptyTrash, $completion);
    }

    @Override
    public Object deleteAll(final Continuation<? super Unit> $completion) {
        return executeShared(__preparedStmtOfDeleteAll, $completion);
    }

    /**
     * The three list writes share executeForIds, which appends one placeholder per id and the
     * closing parenthesis to this prefix.
     */
    @Override
    public Object moveMultipleToTrash(final List<Integer> ids, final Continuation<? super Unit> $completion) {
        return executeForIds("UPDATE battery_records SET isDeleted = 1 WHERE id IN (", ids, $completion);
    }

    @Override
    public Object restoreMultipleFromTrash(final List<Integer> ids, final Continuation<? super Unit> $completion) {
        return executeForIds("UPDATE battery_records SET isDeleted = 0 WHERE id IN (", ids, $completion);
    }

    @Override
    public Object deleteMultiplePermanently(final List<Integer> ids, final Continuation<? super Unit> $completion) {
        return executeForIds("DELETE FROM battery_records WHERE id IN (", ids, $completion);
    }

    @Override
    public Flow<List<BatteryData>> getAllActiveBatteryData() {
        final String _sql = "SELECT * FROM battery_records WHERE isDeleted = 0 ORDER BY timestamp DESC";
        // acquire with 0 arguments takes a query object from Room's pool; observeRecords releases
        // it only when the Flow's callable is finalized, because the query re-runs on each table
        // change.
        return observeRecords(RoomSQLiteQuery.acquire(_sql, 0));
    }

    @Override
    public Flow<List<BatteryData>> getTrashedBatteryData() {
        final String _sql = "SELECT * FROM battery_records WHERE isDeleted = 1 ORDER BY timestamp DESC";
        return observeRecords(RoomSQLiteQuery.acquire(_sql, 0));
    }

    @Override
    public Object getAllActiveBatteryDataSync(final Continuation<? super List<BatteryData>> $completion) {
        final String _sql = "SELECT * FROM battery_records WHERE isDeleted = 0 ORDER BY timestamp DESC";
        // queryRecords runs the query once and releases it afterwards.
        return queryRecords(RoomSQLiteQuery.acquire(_sql, 0), $completion);
    }

    @Override
    public Object getLatestActiveBatteryDataSync(final Continuation<? super BatteryData> $completion) {
        final String _sql = "SELECT * FROM battery_records WHERE isDeleted = 0 ORDER BY timestamp DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return CoroutinesRoom.execute(__db, false, new Callable<BatteryData>() {
            @Override
            public BatteryData call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final List<BatteryData> _result = readRecords(_cursor);
                    // LIMIT 1 leaves readRecords at most one row; with no active rows the list is
                    // empty and the caller gets null.
                    return _result.isEmpty() ? null : _result.get(0);
                } finally {
                    _cursor.close();
                    // The query object goes back to Room's pool only after the cursor is closed,
                    // whether reading succeeded or threw.
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object getAllTimestamps(final Continuation<? super List<Long>> $completion) {
        final String _sql = "SELECT timestamp FROM battery_records";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return CoroutinesRoom.execute(__db, false, new Callable<List<Long>>() {
            @Override
            public List<Long> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Sized from the cursor's row count; column 0 is timestamp, the only column
                    // selected. With no isDeleted filter, trashed rows are included.
                    final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        _result.add(_cursor.getLong(0));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Reads pass false as the transaction flag; the finally releases the statement, so a failed
     * read still returns it to the pool.
     */
    private Object queryRecords(final RoomSQLiteQuery _statement, final Continuation<? super List<BatteryData>> $completion) {
        return CoroutinesRoom.execute(__db, false, new Callable<List<BatteryData>>() {
            @Override
            public List<BatteryData> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    return readRecords(_cursor);
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * The id is bound before the transaction opens; the outer finally hands the statement back
     * even when the update or the transaction throws.
     */
    private Object executeById(final SharedSQLiteStatement shared, final int id, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = shared.acquire();
                // Index 1 is the single ? in each of the three id statements.
                _stmt.bindLong(1, id);
                try {
                    __db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    shared.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Same shape as executeById without a bind, for statements that carry no parameter.
     */
    private Object executeShared(final SharedSQLiteStatement shared, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = shared.acquire();
                try {
                    __db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    shared.release(_stmt);
                }
            }
        }, $completion);
    }

    /** One "?" per id inside the IN list; each id is bound, none is written into the SQL. */
    private Object executeForIds(final String sqlPrefix, final List<Integer> ids, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
                _stringBuilder.append(sqlPrefix);
                // Example: ids [3, 7, 9] with the delete prefix builds "DELETE FROM
                // battery_records WHERE id IN (?,?,?)", and the loop binds 3, 7, 9 at indexes 1,
                // 2, 3.
                StringUtil.appendPlaceholders(_stringBuilder, ids.size());
                _stringBuilder.append(")");
                // Compiled afresh on each call, since the SQL text changes with the number of ids.
                final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
                int _argIndex = 1;
                for (Integer _item : ids) {
                    // Each element must be non-null, since Java unboxes it here.
                    _stmt.bindLong(_argIndex, _item);
                    _argIndex++;
                }
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    private Flow<List<BatteryData>> observeRecords(final RoomSQLiteQuery _statement) {
        // The table name tells Room which table's changes make the Flow re-run the callable and
        // emit a new list.
        return CoroutinesRoom.createFlow(__db, false, new String[] {"battery_records"}, new Callable<List<BatteryData>>() {
            @Override
            public List<BatteryData> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    return readRecords(_cursor);
                } finally {
                    // Only the cursor is closed per emission; the statement stays acquired for
                    // later re-runs.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Releasing in finalize returns the query to the pool once the callable itself is
                // collected.
                _statement.release();
            }
        });
    }

    /**
     * Each column index is looked up by name once per cursor, so the column order of SELECT * does
     * not matter; a missing column throws.
     */
    private static List<BatteryData> readRecords(final Cursor _cursor) {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
        final int _cursorIndexOfCycleCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cycleCount");
        final int _cursorIndexOfHealthPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "healthPercentage");
        final int _cursorIndexOfCurrentCapacityMah = CursorUtil.getColumnIndexOrThrow(_cursor, "currentCapacityMah");
        final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
        final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
        final List<BatteryData> _result = new ArrayList<BatteryData>(_cursor.getCount());
        while (_cursor.moveToNext()) {
            // getInt reads NULL as 0, so the nullable columns are checked with isNull first to
            // keep absent values null.
            final Integer _tmpCycleCount = _cursor.isNull(_cursorIndexOfCycleCount) ? null : _cursor.getInt(_cursorIndexOfCycleCount);
            final Integer _tmpHealthPercentage = _cursor.isNull(_cursorIndexOfHealthPercentage) ? null : _cursor.getInt(_cursorIndexOfHealthPercentage);
            final Double _tmpCurrentCapacityMah = _cursor.isNull(_cursorIndexOfCurrentCapacityMah) ? null : _cursor.getDouble(_cursorIndexOfCurrentCapacityMah);
            // Arguments go in this order: id, timestamp, cycleCount, healthPercentage,
            // currentCapacityMah, source, isDeleted.
            _result.add(new BatteryData(
                    _cursor.getInt(_cursorIndexOfId),
                    _cursor.getLong(_cursorIndexOfTimestamp),
                    _tmpCycleCount,
                    _tmpHealthPercentage,
                    _tmpCurrentCapacityMah,
                    _cursor.getString(_cursorIndexOfSource),
                    _cursor.getInt(_cursorIndexOfIsDeleted) != 0));
        }
        return _result;
    }

    /**
     * The list is empty, so no type converters are used: every column maps to a number, a boxed
     * number or a String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
