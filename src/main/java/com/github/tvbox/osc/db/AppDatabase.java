package com.github.tvbox.osc.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.github.tvbox.osc.App;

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
 * The app's Room database ("tv"): the tables of app/db/DbSchemaHelper, one DAO each. Its
 * implementation is AppDatabase_Impl. The short names b, c, x, v and w are the ones some DAOs
 * call for assertNotMainThread, beginTransaction, setTransactionSuccessful, endTransaction and
 * query.
 */
public abstract class AppDatabase extends RoomDatabase {

    public static final String NAME = "tv";

    private static volatile AppDatabase instance;

    public static AppDatabase get() {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) instance = Room.databaseBuilder(App.instance, AppDatabase.class, NAME).allowMainThreadQueries().build();
            }
        }
        return instance;
    }

    public static AppDatabase getInstance() {
        return get();
    }

    public abstract ConfigDao getConfigDao();

    public abstract DeviceDao getDeviceDao();

    public abstract DownloadDao getDownloadDao();

    public abstract HistoryDao getHistoryDao();

    public abstract KeepDao getKeepDao();

    public abstract LiveDao getLiveDao();

    public abstract PlayStatusDao getPlayStatusDao();

    public abstract SiteDao getSiteDao();

    public abstract TmdbHistoryDao getTmdbHistoryDao();

    public abstract TrackDao getTrackDao();

    public TmdbHistoryDao tmdbHistoryDao() {
        return getTmdbHistoryDao();
    }

    public void b() {
        assertNotMainThread();
    }

    public void c() {
        beginTransaction();
    }

    public void x() {
        setTransactionSuccessful();
    }

    public void v() {
        endTransaction();
    }

    public Cursor w(SupportSQLiteQuery query, CancellationSignal signal) {
        return query(query, signal);
    }
}
