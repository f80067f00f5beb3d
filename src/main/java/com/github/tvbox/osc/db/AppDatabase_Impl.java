package com.github.tvbox.osc.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.dao.ConfigDao;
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
 * the open helper creating the schema of app/db/DbSchemaHelper, and the DAOs made once.
 */
public final class AppDatabase_Impl extends AppDatabase {

    static final String[] TABLES = {"Keep", "Site", "Live", "Track", "Config", "Device", "History", "Download", "PlayStatus", "TmdbHistory"};
    // the schema of DbSchemaHelper.createTables, which stays out of the build (see README)
    static final String[] SCHEMA = {
            "CREATE TABLE IF NOT EXISTS `Keep` (`key` TEXT NOT NULL, `siteName` TEXT, `vodName` TEXT, `vodPic` TEXT, `createTime` INTEGER NOT NULL, `type` INTEGER NOT NULL, `cid` INTEGER NOT NULL, PRIMARY KEY(`key`))",
            "CREATE TABLE IF NOT EXISTS `Site` (`key` TEXT NOT NULL, `searchable` INTEGER, `changeable` INTEGER, PRIMARY KEY(`key`))",
            "CREATE TABLE IF NOT EXISTS `Live` (`name` TEXT NOT NULL, `boot` INTEGER NOT NULL, `pass` INTEGER NOT NULL, PRIMARY KEY(`name`))",
            "CREATE TABLE IF NOT EXISTS `Track` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `group` INTEGER NOT NULL, `track` INTEGER NOT NULL, `player` INTEGER NOT NULL, `key` TEXT, `name` TEXT, `selected` INTEGER NOT NULL, `adaptive` INTEGER NOT NULL)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_Track_key_player_type` ON `Track` (`key`, `player`, `type`)",
            "CREATE TABLE IF NOT EXISTS `Config` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `time` INTEGER NOT NULL, `url` TEXT, `json` TEXT, `name` TEXT, `logo` TEXT, `home` TEXT, `parse` TEXT)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_Config_url_type` ON `Config` (`url`, `type`)",
            "CREATE TABLE IF NOT EXISTS `Device` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `uuid` TEXT, `name` TEXT, `ip` TEXT, `type` INTEGER NOT NULL)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_Device_uuid_name` ON `Device` (`uuid`, `name`)",
            "CREATE TABLE IF NOT EXISTS `History` (`key` TEXT NOT NULL, `vodPic` TEXT, `vodName` TEXT, `vodFlag` TEXT, `vodRemarks` TEXT, `episodeUrl` TEXT, `episodeIndex` INTEGER NOT NULL, `episodeCount` INTEGER NOT NULL, `revSort` INTEGER NOT NULL, `revPlay` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `opening` INTEGER NOT NULL, `ending` INTEGER NOT NULL, `position` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `speed` REAL NOT NULL, `player` INTEGER NOT NULL, `scale` INTEGER NOT NULL, `cid` INTEGER NOT NULL, PRIMARY KEY(`key`))",
            "CREATE TABLE IF NOT EXISTS `Download` (`id` TEXT NOT NULL, `vodPic` TEXT, `vodName` TEXT, `url` TEXT, `header` TEXT, `createTime` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `PlayStatus` (`vodName` TEXT NOT NULL, `vodId` TEXT, `sourceKey` TEXT, `flagName` TEXT, `qualityIndex` INTEGER NOT NULL, `episodeName` TEXT, `episodeUrl` TEXT, `episodeIndex` INTEGER NOT NULL, `episodeCount` INTEGER NOT NULL, `position` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`vodName`))",
            "CREATE TABLE IF NOT EXISTS `TmdbHistory` (`mediaKey` TEXT NOT NULL, `season` INTEGER NOT NULL, `episode` INTEGER NOT NULL, `position` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `siteKey` TEXT, `vodId` TEXT, `flag` TEXT, `epName` TEXT, `showName` TEXT, `poster` TEXT, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`mediaKey`, `season`, `episode`))",
            "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)",
            "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a8894a4a124edef956da638372d66415')"};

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
                for (String sql : SCHEMA) db.execSQL(sql);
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
