package com.github.tvbox.osc.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.dao.ConfigDao;
import app.db.DbSchemaHelper;
import app.dao.DeviceDao;
import app.dao.DownloadDao;
import app.dao.HistoryDao;
import app.dao.KeepDao;
import app.dao.LiveDao;
import app.dao.PlayStatusDao;
import app.dao.SiteDao;
import app.dao.TmdbHistoryDao;
import app.dao.TrackDao;

/**
 * AppDatabase as Room's code generator would write it (there is no annotation processor here):
 * the open helper creating and checking the schema with app/db/DbSchemaHelper, and the DAOs made once.
 */
public final class AppDatabase_Impl extends AppDatabase {

    static final String[] TABLES = {"Keep", "Site", "Live", "Track", "Config", "Device", "History", "Download", "PlayStatus", "TmdbHistory"};
    private ConfigDao configDao;
    private DeviceDao deviceDao;
    private DownloadDao downloadDao;
    private HistoryDao historyDao;
    private KeepDao keepDao;
    private LiveDao liveDao;
    private PlayStatusDao playStatusDao;
    private SiteDao siteDao;
    private TmdbHistoryDao tmdbHistoryDao;
    private TrackDao trackDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                DbSchemaHelper.createTables(db);
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                for (String table : TABLES) db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return DbSchemaHelper.validateSchema(db);
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }
        };
        RoomOpenHelper callback = new RoomOpenHelper(config, delegate, "a8894a4a124edef956da638372d66415", "a8894a4a124edef956da638372d66415");
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, TABLES);
    }

    @Override
    public void clearAllTables() {
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        beginTransaction();
        try {
            for (String table : TABLES) db.execSQL("DELETE FROM `" + table + "`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public synchronized ConfigDao getConfigDao() {
        return configDao == null ? configDao = new ConfigDao(this) : configDao;
    }

    @Override
    public synchronized DeviceDao getDeviceDao() {
        return deviceDao == null ? deviceDao = new DeviceDao(this) : deviceDao;
    }

    @Override
    public synchronized DownloadDao getDownloadDao() {
        return downloadDao == null ? downloadDao = new DownloadDao(this) : downloadDao;
    }

    @Override
    public synchronized HistoryDao getHistoryDao() {
        return historyDao == null ? historyDao = new HistoryDao(this) : historyDao;
    }

    @Override
    public synchronized KeepDao getKeepDao() {
        return keepDao == null ? keepDao = new KeepDao(this) : keepDao;
    }

    @Override
    public synchronized LiveDao getLiveDao() {
        return liveDao == null ? liveDao = new LiveDao(this) : liveDao;
    }

    @Override
    public synchronized PlayStatusDao getPlayStatusDao() {
        return playStatusDao == null ? playStatusDao = new PlayStatusDao(this) : playStatusDao;
    }

    @Override
    public synchronized SiteDao getSiteDao() {
        return siteDao == null ? siteDao = new SiteDao(this) : siteDao;
    }

    @Override
    public synchronized TmdbHistoryDao getTmdbHistoryDao() {
        return tmdbHistoryDao == null ? tmdbHistoryDao = new TmdbHistoryDao(this) : tmdbHistoryDao;
    }

    @Override
    public synchronized TrackDao getTrackDao() {
        return trackDao == null ? trackDao = new TrackDao(this) : trackDao;
    }
}
