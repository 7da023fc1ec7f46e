/*
 * Room database implementation for three tables, battery_records, charging_sessions and
 * charging_samples, at schema version 5. createOpenHelper wraps a delegate in a RoomOpenHelper and
 * builds the helper through the configured factory. The delegate creates tables and indexes,
 * checks the on-disk schema against expected TableInfo descriptions, and forwards lifecycle events
 * to registered callbacks. Each DAO accessor lazily creates one instance under double-checked
 * locking on this. clearAllTables empties every table in one transaction, then checkpoints and
 * vacuums.
 */
package com.zalnotec.batterytracker;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * volatile, so a DAO assigned inside the synchronized block is seen fully by threads that read
     * it on the unlocked fast path.
     */
    private volatile BatteryDao _batteryDao;

    private volatile ChargingDao _chargingDao;

    @Override
    public BatteryDao batteryDao() {
        // Fast path with no lock. Once set, the field is never reassigned in this class, so the
        // cached instance is returned from then on.
        if (this._batteryDao != null) {
            return this._batteryDao;
        } else {
            synchronized(this) {
                // Re-checked under the lock because another thread may have created the DAO
                // between the first check and entering the monitor. Without this check, two
                // BatteryDao_Impl instances could be created and one of them lost.
                if(this._batteryDao == null) {
                    this._batteryDao = new BatteryDao_Impl(this);
                }
                return this._batteryDao;
            }
        }
    }

    @Override
    public ChargingDao chargingDao() {
        if (this._chargingDao != null) {
            return this._chargingDao;
        } else {
            synchronized(this) {
                // Same double-checked pattern as batteryDao, sharing the monitor on this, so the
                // two lazy creations never run at the same time.
                if(this._chargingDao == null) {
                    this._chargingDao = new ChargingDao_Impl(this);
                }
                return this._chargingDao;
            }
        }
    }

    @Override
    public void clearAllTables() {
        // Refuses to run on the main thread, because the deletes, checkpoint and VACUUM below
        // block on disk I/O.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Defers foreign-key checks until commit, so the order in which tables that reference
            // each other are emptied cannot fail the transaction halfway.
            _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            _db.execSQL("DELETE FROM `battery_records`");
            _db.execSQL("DELETE FROM `charging_sessions`");
            _db.execSQL("DELETE FROM `charging_samples`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs even if a delete throws. If setTransactionSuccessful was not
            // reached, the deletes are rolled back.
            super.endTransaction();
            // A full WAL checkpoint writes the log back into the main file. The cursor is closed
            // at once because only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction, so it is skipped when an outer
            // transaction is still open on this connection, for example when clearAllTables was
            // itself called inside one.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables and no views. The tracker watches only the three named tables, and
        // writes to them notify its observers.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "battery_records",
                "charging_sessions", "charging_samples");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
        // 5 is the schema version. A file at a lower version must go through migration before it
        // opens. The first hash string passed after the delegate equals the identity hash that
        // createAllTables writes into room_master_table.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase db) {
                // Called only when the database file is new. IF NOT EXISTS keeps each statement
                // harmless if the object already exists.
                db.execSQL("CREATE TABLE IF NOT EXISTS `battery_records` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `cycleCount` INTEGER, `healthPercentage` INTEGER, `currentCapacityMah` REAL, `source` TEXT NOT NULL, `isDeleted` INTEGER NOT NULL)");
                // The composite index leads with isDeleted, so filtering on isDeleted and then
                // ordering by timestamp can use a single index.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_battery_records_isDeleted_timestamp` ON `battery_records` (`isDeleted`, `timestamp`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_battery_records_timestamp` ON `battery_records` (`timestamp`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `charging_sessions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `startTimeMs` INTEGER NOT NULL, `endTimeMs` INTEGER NOT NULL, `startLevel` INTEGER NOT NULL, `endLevel` INTEGER NOT NULL, `maxWatts` REAL NOT NULL, `avgWatts` REAL NOT NULL, `peakTempCelsius` REAL, `chargingProtocol` TEXT, `isDeleted` INTEGER NOT NULL)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_charging_sessions_isDeleted_endTimeMs_startTimeMs` ON `charging_sessions` (`isDeleted`, `endTimeMs`, `startTimeMs`)");
                // Each sample belongs to a session through sessionId. Deleting a session removes
                // its samples via ON DELETE CASCADE, but only while foreign_keys is ON, which
                // onOpen sets for every connection.
                db.execSQL("CREATE TABLE IF NOT EXISTS `charging_samples` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sessionId` INTEGER NOT NULL, `timestampMs` INTEGER NOT NULL, `elapsedSeconds` INTEGER NOT NULL, `batteryLevel` INTEGER NOT NULL, `powerWatts` REAL NOT NULL, `voltageMv` INTEGER, `currentMa` INTEGER, `temperatureCelsius` REAL, FOREIGN KEY(`sessionId`) REFERENCES `charging_sessions`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_charging_samples_sessionId` ON `charging_samples` (`sessionId`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 holds the schema identity hash. On a later open it is compared with the
                // hash given to RoomOpenHelper, so a schema change without a version bump is
                // detected.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0d8ddff806b9a6e1f70b8a43772f1acf')");
            }

            @Override
            public void dropAllTables(final SupportSQLiteDatabase db) {
                // Used for destructive recreation: all three data tables are dropped, and
                // createAllTables builds them again afterwards.
                db.execSQL("DROP TABLE IF EXISTS `battery_records`");
                db.execSQL("DROP TABLE IF EXISTS `charging_sessions`");
                db.execSQL("DROP TABLE IF EXISTS `charging_samples`");
                // Callbacks are told only after the tables are gone, so they see the empty state.
                // A null callback list is simply skipped.
                final List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(final SupportSQLiteDatabase db) {
                // Runs only after createAllTables on a new file, so callbacks can seed rows into
                // tables that already exist.
                final List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(final SupportSQLiteDatabase db) {
                // Stores the connection on the database object first, so the invalidation tracker
                // and callbacks below work against this open database.
                AppDatabase_Impl.this.mDatabase = db;
                db.execSQL("PRAGMA foreign_keys = ON");
                AppDatabase_Impl.this.internalInitInvalidationTracker(db);
                final List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(final SupportSQLiteDatabase db) {
                // Removes FTS sync triggers before migrations run, so migrations that alter tables
                // are not blocked by stale triggers.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(final SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(
                    final SupportSQLiteDatabase db) {
                // Builds the expected description of each table in turn and compares it with
                // TableInfo.read from the file. The first mismatch returns a failed result naming
                // the table with expected and found, and later tables are not checked.
                final HashMap<String, TableInfo.Column> _columnsBatteryRecords = new HashMap<String, TableInfo.Column>(7);
                // Arguments after the type are: NOT NULL flag, primary-key position (1 for id, 0
                // for any column outside the key), and default value (none).
                _columnsBatteryRecords.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBatteryRecords.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Nullable columns here must match the CREATE TABLE statement exactly, or opening
                // an existing file fails validation.
                _columnsBatteryRecords.put("cycleCount", new TableInfo.Column("cycleCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBatteryRecords.put("healthPercentage", new TableInfo.Column("healthPercentage", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBatteryRecords.put("currentCapacityMah", new TableInfo.Column("currentCapacityMah", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBatteryRecords.put("source", new TableInfo.Column("source", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBatteryRecords.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBatteryRecords = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBatteryRecords = new HashSet<TableInfo.Index>(2);
                // Index names, column order and sort order must match the CREATE INDEX statements,
                // including isDeleted before timestamp.
                _indicesBatteryRecords.add(new TableInfo.Index("index_battery_records_isDeleted_timestamp", false, Arrays.asList("isDeleted", "timestamp"), Arrays.asList("ASC", "ASC")));
                _indicesBatteryRecords.add(new TableInfo.Index("index_battery_records_timestamp", false, Arrays.asList("timestamp"), Arrays.asList("ASC")));
                final TableInfo _infoBatteryRecords = new TableInfo("battery_records", _columnsBatteryRecords, _foreignKeysBatteryRecords, _indicesBatteryRecords);
                final TableInfo _existingBatteryRecords = TableInfo.read(db, "battery_records");
                if (!_infoBatteryRecords.equals(_existingBatteryRecords)) {
                    return new RoomOpenHelper.ValidationResult(false, "battery_records(com.zalnotec.batterytracker.BatteryData).\n Expected:\n" + _infoBatteryRecords + "\n Found:\n" + _existingBatteryRecords);
                }
                final HashMap<String, TableInfo.Column> _columnsChargingSessions = new HashMap<String, TableInfo.Column>(10);
                _columnsChargingSessions.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChargingSessions.put("startTimeMs", new TableInfo.Column("startTimeMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChargingSessions.put("endTimeMs", new TableInfo.Column("endTimeMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChargingSessions.put("startLevel", new TableInfo.Column("startLevel", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChargingSessions.put("endLevel", new TableInfo.Column("endLevel", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChargingSessions.put("maxWatts", new TableInfo.Column("maxWatts", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChargingSessions.put("avgWatts", new TableInfo.Column("avgWatts", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChargingSessions.put("peakTempCelsius", new TableInfo.Column("peakTempCelsius", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChargingSessions.put("chargingProtocol", new TableInfo.Column("chargingProtocol", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChargingSessions.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysChargingSessions = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesChargingSessions = new HashSet<TableInfo.Index>(1);
                // The three-column order isDeleted, endTimeMs, startTimeMs must match the created
                // index, or validation reports a mismatch.
                _indicesChargingSessions.add(new TableInfo.Index("index_charging_sessions_isDeleted_endTimeMs_startTimeMs", false, Arrays.asList("isDeleted", "endTimeMs", "startTimeMs"), Arrays.asList("ASC", "ASC", "ASC")));
                final TableInfo _infoChargingSessions = new TableInfo("charging_sessions", _columnsChargingSessions, _foreignKeysChargingSessions, _indicesChargingSessions);
                final TableInfo _existingChargingSessions = TableInfo.read(db, "charging_sessions");
                if (!_infoChargingSessions.equals(_existingChargingSessions)) {
                    return new RoomOpenHelper.ValidationResult(false, "charging_sessions(com.zalnotec.batterytracker.ChargingSessionEntity).\n Expected:\n" + _infoChargingSessions + "\n Found:\n" + _existingChargingSessions);
                }
                final HashMap<String, TableInfo.Column> _columnsChargingSamples = new HashMap<String, TableInfo.Column>(9);
                _columnsChargingSamples.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChargingSamples.put("sessionId", new TableInfo.Column("sessionId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChargingSamples.put("timestampMs", new TableInfo.Column("timestampMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChargingSamples.put("elapsedSeconds", new TableInfo.Column("elapsedSeconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChargingSamples.put("batteryLevel", new TableInfo.Column("batteryLevel", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChargingSamples.put("powerWatts", new TableInfo.Column("powerWatts", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChargingSamples.put("voltageMv", new TableInfo.Column("voltageMv", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChargingSamples.put("currentMa", new TableInfo.Column("currentMa", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChargingSamples.put("temperatureCelsius", new TableInfo.Column("temperatureCelsius", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysChargingSamples = new HashSet<TableInfo.ForeignKey>(1);
                // Arguments are the referenced table, the on-delete action, the on-update action,
                // the local columns and the referenced columns. They mirror the CASCADE and NO
                // ACTION clauses in the CREATE statement.
                _foreignKeysChargingSamples.add(new TableInfo.ForeignKey("charging_sessions", "CASCADE", "NO ACTION", Arrays.asList("sessionId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesChargingSamples = new HashSet<TableInfo.Index>(1);
                _indicesChargingSamples.add(new TableInfo.Index("index_charging_samples_sessionId", false, Arrays.asList("sessionId"), Arrays.asList("ASC")));
                final TableInfo _infoChargingSamples = new TableInfo("charging_samples", _columnsChargingSamples, _foreignKeysChargingSamples, _indicesChargingSamples);
                final TableInfo _existingChargingSamples = TableInfo.read(db, "charging_samples");
                if (!_infoChargingSamples.equals(_existingChargingSamples)) {
                    return new RoomOpenHelper.ValidationResult(false, "charging_samples(com.zalnotec.batterytracker.ChargingSampleEntity).\n Expected:\n" + _infoChargingSamples + "\n Found:\n" + _existingChargingSamples);
                }
                // Reached only when all three tables match, which lets the open proceed.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "0d8ddff806b9a6e1f70b8a43772f1acf", "883ab866bb09853be44b710d51c0989b");
        // Name and context come from the Room configuration, and RoomOpenHelper is the callback,
        // so create, open, migrate and validate events all pass through the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        // The factory also comes from the configuration, so the SQLite implementation is chosen
        // where the database is built, not here.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public List<Migration> getAutoMigrations(
            final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations are declared. A new empty list is returned on every call.
        return new ArrayList<Migration>();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Empty, because no auto-migration needs a spec class.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Each DAO reports the converters it needs, keyed by its DAO interface, so Room can check
        // that they were supplied when the database was built.
        _typeConvertersMap.put(BatteryDao.class, BatteryDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(ChargingDao.class, ChargingDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
