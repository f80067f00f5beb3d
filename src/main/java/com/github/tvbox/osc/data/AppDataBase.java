/*
 * Room database base class whose abstract accessors hand callers the cache, record and collect
 * DAOs; no other members are declared here.
 */
package com.github.tvbox.osc.data;

import androidx.room.RoomDatabase;

import com.github.tvbox.osc.cache.CacheDao;
import com.github.tvbox.osc.cache.VodCollectDao;
import com.github.tvbox.osc.cache.VodRecordDao;

public abstract class AppDataBase extends RoomDatabase {
    public abstract CacheDao cacheDao();
    public abstract VodRecordDao vodRecordDao();
    public abstract VodCollectDao vodCollectDao();
}
