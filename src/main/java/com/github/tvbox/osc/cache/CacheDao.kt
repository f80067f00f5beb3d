package com.github.tvbox.osc.cache

/**
 * 旧版缓存表的 DAO，由 CacheDao_Impl 实现。
 */
interface CacheDao {
    fun insert(cache: Cache): Long

    fun update(cache: Cache): Int

    fun getByKey(key: String): Cache?
}
