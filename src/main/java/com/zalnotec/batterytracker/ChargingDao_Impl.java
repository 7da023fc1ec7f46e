/*
 * Room-generated form of ChargingDao (the project has no Room annotation processor). Every value
 * is bound as a statement parameter. Suspending calls run through CoroutinesRoom.execute, the
 * Flows through CoroutinesRoom.createFlow over charging_sessions. A session's samples are loaded
 * by a second query inside the same transaction, as for a @Relation.
 */
package com.zalnotec.batterytracker;

import android.database.Cursor;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Every method works through the single database passed to the constructor; the insert and update
 * adapters and the two delete statements are built there once and reused by each call.
 */
public final class ChargingDao_Impl implements ChargingDao {
    private final RoomDatabase __db;

    /**
     * Writes a whole session row with INSERT OR REPLACE; used by insertSession.
     */
    private final EntityInsertionAdapter<ChargingSessionEntity> __insertionAdapterOfChargingSessionEntity;

    /**
     * Writes sample rows; serves both the single insertSample and the batch insertSamples.
     */
    private final EntityInsertionAdapter<ChargingSampleEntity> __insertionAdapterOfChargingSampleEntity;

    /**
     * Rewrites every column of the session row whose id matches the entity's id.
     */
    private final EntityDeletionOrUpdateAdapter<ChargingSessionEntity> __updateAdapterOfChargingSessionEntity;

    /**
     * Each holds a DELETE that takes a session id as its only parameter; a caller must acquire,
     * bind and release it, as executeBySession does.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteSamplesForSession;

    private final SharedSQLiteStatement __preparedStmtOfDeletePermanently;

    /**
     * Builds the adapters and statements once; each keeps its SQL text and is bound anew on every
     * call.
     */
    public ChargingDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfChargingSessionEntity = new EntityInsertionAdapter<ChargingSessionEntity>(__db) {
            @Override
            protected String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new rowid:
                // inserting with id 0 creates a row, while id 7 replaces any existing row 7. The
                // ten placeholders follow the column order bindSession uses.
                return "INSERT OR REPLACE INTO `charging_sessions` (`id`,`startTimeMs`,`endTimeMs`,`startLevel`,`endLevel`,`maxWatts`,`avgWatts`,`peakTempCelsius`,`chargingProtocol`,`isDeleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement, final ChargingSessionEntity entity) {
                // Binds parameters 1 to 10 in the column order of the query above.
                bindSession(statement, entity);
            }
        };
        this.__insertionAdapterOfChargingSampleEntity = new EntityInsertionAdapter<ChargingSampleEntity>(__db) {
            @Override
            protected String createQuery() {
                // As for sessions, a sample built with the default id 0 has it turned into NULL
                // and receives a fresh id.
                return "INSERT OR REPLACE INTO `charging_samples` (`id`,`sessionId`,`timestampMs`,`elapsedSeconds`,`batteryLevel`,`powerWatts`,`voltageMv`,`currentMa`,`temperatureCelsius`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement, final ChargingSampleEntity entity) {
                // Parameter indexes 1 to 9 match the column list above; the id is bound as it is
                // and nullif maps 0 to NULL.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getSessionId());
                statement.bindLong(3, entity.getTimestampMs());
                statement.bindLong(4, entity.getElapsedSeconds());
                statement.bindLong(5, entity.getBatteryLevel());
                statement.bindDouble(6, entity.getPowerWatts());
                // The three optional readings are bound as SQL NULL when absent, because a null
                // boxed value cannot be unboxed for bindLong or bindDouble.
                if (entity.getVoltageMv() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, entity.getVoltageMv());
                }
                if (entity.getCurrentMa() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, entity.getCurrentMa());
                }
                if (entity.getTemperatureCelsius() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindDouble(9, entity.getTemperatureCelsius());
                }
            }
        };
        this.__updateAdapterOfChargingSessionEntity = new EntityDeletionOrUpdateAdapter<ChargingSessionEntity>(__db) {
            @Override
            protected String createQuery() {
                // OR ABORT makes a constraint failure abort this statement with an error instead
                // of replacing rows; an id that matches no row changes nothing.
                return "UPDATE OR ABORT `charging_sessions` SET `id` = ?,`startTimeMs` = ?,`endTimeMs` = ?,`startLevel` = ?,`endLevel` = ?,`maxWatts` = ?,`avgWatts` = ?,`peakTempCelsius` = ?,`chargingProtocol` = ?,`isDeleted` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement, final ChargingSessionEntity entity) {
                // Reuses the insert binding because the SET list has the same ten columns in the
                // same order at parameters 1 to 10.
                bindSession(statement, entity);
                // Parameter 11 is the WHERE id, so the row is found by the entity's own id, which
                // the SET list also writes back unchanged.
                statement.bindLong(11, entity.getId());
            }
        };
        // Shared statements keep one compiled statement each for reuse; the session id is bound in
        // executeBySession.
        this.__preparedStmtOfDeleteSamplesForSession = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM charging_samples WHERE sessionId = ?";
            }
        };
        this.__preparedStmtOfDeletePermanently = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM charging_sessions WHERE id = ?";
            }
        };
    }

    /**
     * Fills parameters 1 to 10 for both the INSERT OR REPLACE and the UPDATE, which list the
     * session columns in the same order; a change to either column list must keep this order.
     */
    private static void bindSession(final SupportSQLiteStatement statement, final ChargingSessionEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getStartTimeMs());
        statement.bindLong(3, entity.getEndTimeMs());
        statement.bindLong(4, entity.getStartLevel());
        statement.bindLong(5, entity.getEndLevel());
        statement.bindDouble(6, entity.getMaxWatts());
        statement.bindDouble(7, entity.getAvgWatts());
        // Nullable temperature and protocol become SQL NULL instead of being unboxed or bound as a
        // string.
        if (entity.getPeakTempCelsius() == null) {
            statement.bindNull(8);
        } else {
            statement.bindDouble(8, entity.getPeakTempCelsius());
        }
        if (entity.getChargingProtocol() == null) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, entity.getChargingProtocol());
        }
        // The boolean is stored as an integer, true as 1 and false as 0, which is what the
        // isDeleted = 0 filter of the read queries tests.
        statement.bindLong(10, entity.isDeleted() ? 1 : 0);
    }

    @Override
    public Object insertSession(final ChargingSessionEntity session, final Continuation<? super Long> $completion) {
        // The true flag runs the callable on Room's transaction executor; the call suspends until
        // it finishes and returns the callable's value.
        return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                // The insert is committed only after setTransactionSuccessful; if it throws,
                // endTransaction in the finally rolls it back.
                __db.beginTransaction();
                try {
                    // The result is the new rowid, so a session inserted with id 0 comes back with
                    // the id SQLite assigned.
                    final Long _result = __insertionAdapterOfChargingSessionEntity.insertAndReturnId(session);
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object updateSession(final ChargingSessionEntity session, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // handle binds the entity and runs the UPDATE once; its count of changed rows
                    // is not passed on.
                    __updateAdapterOfChargingSessionEntity.handle(session);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object insertSample(final ChargingSampleEntity sample, final Continuation<? super Long> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                __db.beginTransaction();
                try {
                    // Returns the sample's rowid, in the same way as insertSession.
                    final Long _result = __insertionAdapterOfChargingSampleEntity.insertAndReturnId(sample);
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object insertSamples(final List<ChargingSampleEntity> samples, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // The whole list is written inside one transaction, so a failure part way
                    // rolls back every sample of the batch; an empty list writes nothing and still
                    // commits.
                    __insertionAdapterOfChargingSampleEntity.insert(samples);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object deleteSamplesForSession(final long sessionId, final Continuation<? super Unit> $completion) {
        return executeBySession(__preparedStmtOfDeleteSamplesForSession, sessionId, $completion);
    }

    @Override
    public Object deletePermanently(final long sessionId, final Continuation<? super Unit> $completion) {
        return executeBySession(__preparedStmtOfDeletePermanently, sessionId, $completion);
    }

    /**
     * Runs a one-parameter DELETE for the given session id in a transaction and returns Unit; an
     * id that matches no row deletes nothing and raises no error. Both delete methods differ only
     * in the statement they pass here.
     */
    private Object executeBySession(final SharedSQLiteStatement shared, final long sessionId, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // acquire hands out the shared compiled statement, so it must be released on every
                // path.
                final SupportSQLiteStatement _stmt = shared.acquire();
                _stmt.bindLong(1, sessionId);
                // The outer finally releases the statement even when the transaction or the delete
                // throws, so the next call can reuse it.
                try {
                    __db.beginTransaction();
                    try {
                        // The count of deleted rows is discarded.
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

    @Override
    public Flow<List<ChargingSessionEntity>> getAllSessions() {
        // Same SQL as the @Query in ChargingDao; it has no parameters, hence the argument count 0
        // below.
        final String _sql = "SELECT * FROM charging_sessions WHERE isDeleted = 0 AND endTimeMs > 0 ORDER BY startTimeMs DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // false runs the query outside a transaction. The table list names only charging_sessions,
        // so writes that touch samples alone do not re-emit.
        return CoroutinesRoom.createFlow(__db, false, new String[] {"charging_sessions"}, new Callable<List<ChargingSessionEntity>>() {
            @Override
            public List<ChargingSessionEntity> call() throws Exception {
                // A fresh cursor is opened for each emission; the finally closes it even when
                // reading throws.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    return readSessions(_cursor);
                } finally {
                    _cursor.close();
                }
            }

            // The query object is reused by every emission, so it is released only when this
            // callable is collected by the garbage collector.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Flow<ChargingSessionEntity> getLatestSession() {
        // Sorting by end time descending and keeping one row leaves at most the latest finished
        // session.
        final String _sql = "SELECT * FROM charging_sessions WHERE isDeleted = 0 AND endTimeMs > 0 ORDER BY endTimeMs DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return CoroutinesRoom.createFlow(__db, false, new String[] {"charging_sessions"}, new Callable<ChargingSessionEntity>() {
            @Override
            public ChargingSessionEntity call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final List<ChargingSessionEntity> _result = readSessions(_cursor);
                    // An empty result, when no finished non-deleted session exists, emits null
                    // rather than failing.
                    return _result.isEmpty() ? null : _result.get(0);
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Object getSessionWithSamplesSync(final long sessionId, final Continuation<? super ChargingSessionWithSamples> $completion) {
        // Looks the row up by id alone, without the isDeleted or endTimeMs filters, so
        // soft-deleted and unfinished sessions are returned too.
        final String _sql = "SELECT * FROM charging_sessions WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // The id is bound before the callable runs, so the query is fixed for this call.
        _statement.bindLong(1, sessionId);
        return CoroutinesRoom.execute(__db, true, new Callable<ChargingSessionWithSamples>() {
            @Override
            public ChargingSessionWithSamples call() throws Exception {
                __db.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                    try {
                        final List<ChargingSessionEntity> _sessions = readSessions(_cursor);
                        // No matching row yields null and skips the sample query; otherwise the
                        // first row, of at most one since id is the primary key, is paired with
                        // its samples in timestamp order.
                        final ChargingSessionWithSamples _result = _sessions.isEmpty() ? null
                                : new ChargingSessionWithSamples(_sessions.get(0), querySamples(sessionId));
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                        // Released here, after its cursor is closed, because this query object
                        // serves only this one call.
                        _statement.release();
                    }
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object getSamplesForSessionSync(final long sessionId, final Continuation<? super List<ChargingSampleEntity>> $completion) {
        // false: this single read runs outside a transaction.
        return CoroutinesRoom.execute(__db, false, new Callable<List<ChargingSampleEntity>>() {
            @Override
            public List<ChargingSampleEntity> call() throws Exception {
                // An unknown session id yields an empty list.
                return querySamples(sessionId);
            }
        }, $completion);
    }

    /**
     * Reads all samples of one session in ascending timestamp order; it is called alone and from
     * inside getSessionWithSamplesSync. The cursor is closed and the query object released before
     * it returns, also when reading throws.
     */
    private List<ChargingSampleEntity> querySamples(final long sessionId) {
        final String _sql = "SELECT * FROM charging_samples WHERE sessionId = ? ORDER BY timestampMs ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, sessionId);
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow
            // throws if the result lacks a column.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
            final int _cursorIndexOfTimestampMs = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampMs");
            final int _cursorIndexOfElapsedSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "elapsedSeconds");
            final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryLevel");
            final int _cursorIndexOfPowerWatts = CursorUtil.getColumnIndexOrThrow(_cursor, "powerWatts");
            final int _cursorIndexOfVoltageMv = CursorUtil.getColumnIndexOrThrow(_cursor, "voltageMv");
            final int _cursorIndexOfCurrentMa = CursorUtil.getColumnIndexOrThrow(_cursor, "currentMa");
            final int _cursorIndexOfTemperatureCelsius = CursorUtil.getColumnIndexOrThrow(_cursor, "temperatureCelsius");
            // Sized to the row count so the list does not grow while filling.
            final List<ChargingSampleEntity> _result = new ArrayList<ChargingSampleEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Arguments follow the entity's constructor order; each nullable column is tested
                // with isNull first, because getInt and getDouble cannot return null and the field
                // must stay null.
                _result.add(new ChargingSampleEntity(
                        _cursor.getLong(_cursorIndexOfId),
                        _cursor.getLong(_cursorIndexOfSessionId),
                        _cursor.getLong(_cursorIndexOfTimestampMs),
                        _cursor.getLong(_cursorIndexOfElapsedSeconds),
                        _cursor.getInt(_cursorIndexOfBatteryLevel),
                        _cursor.getDouble(_cursorIndexOfPowerWatts),
                        _cursor.isNull(_cursorIndexOfVoltageMv) ? null : _cursor.getInt(_cursorIndexOfVoltageMv),
                        _cursor.isNull(_cursorIndexOfCurrentMa) ? null : _cursor.getInt(_cursorIndexOfCurrentMa),
                        _cursor.isNull(_cursorIndexOfTemperatureCelsius) ? null : _cursor.getDouble(_cursorIndexOfTemperatureCelsius)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Turns every remaining row of the cursor into a session; the caller owns the cursor and
     * closes it. Both Flows and getSessionWithSamplesSync use it, and all their queries select
     * every column.
     */
    private static List<ChargingSessionEntity> readSessions(final Cursor _cursor) {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfStartTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimeMs");
        final int _cursorIndexOfEndTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimeMs");
        final int _cursorIndexOfStartLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "startLevel");
        final int _cursorIndexOfEndLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "endLevel");
        final int _cursorIndexOfMaxWatts = CursorUtil.getColumnIndexOrThrow(_cursor, "maxWatts");
        final int _cursorIndexOfAvgWatts = CursorUtil.getColumnIndexOrThrow(_cursor, "avgWatts");
        final int _cursorIndexOfPeakTempCelsius = CursorUtil.getColumnIndexOrThrow(_cursor, "peakTempCelsius");
        final int _cursorIndexOfChargingProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "chargingProtocol");
        final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
        // Presized to the row count.
        final List<ChargingSessionEntity> _result = new ArrayList<ChargingSessionEntity>(_cursor.getCount());
        while (_cursor.moveToNext()) {
            // isDeleted reads back as true for any non-zero integer; peak temperature and protocol
            // stay null when their column is NULL.
            _result.add(new ChargingSessionEntity(
                    _cursor.getLong(_cursorIndexOfId),
                    _cursor.getLong(_cursorIndexOfStartTimeMs),
                    _cursor.getLong(_cursorIndexOfEndTimeMs),
                    _cursor.getInt(_cursorIndexOfStartLevel),
                    _cursor.getInt(_cursorIndexOfEndLevel),
                    _cursor.getDouble(_cursorIndexOfMaxWatts),
                    _cursor.getDouble(_cursorIndexOfAvgWatts),
                    _cursor.isNull(_cursorIndexOfPeakTempCelsius) ? null : _cursor.getDouble(_cursorIndexOfPeakTempCelsius),
                    _cursor.isNull(_cursorIndexOfChargingProtocol) ? null : _cursor.getString(_cursorIndexOfChargingProtocol),
                    _cursor.getInt(_cursorIndexOfIsDeleted) != 0));
        }
        return _result;
    }

    /**
     * No type converters are needed, as every column maps to a number, a string or their nullable
     * forms.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
