package com.github.tvbox.osc.cache

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 旧版缓存表 cache 的一行：key 与数据字节（CacheDao_Impl 读写的列）。
 */
@Entity(tableName = "cache")
data class Cache(
    @PrimaryKey val key: String,
    val data: ByteArray?,
)
