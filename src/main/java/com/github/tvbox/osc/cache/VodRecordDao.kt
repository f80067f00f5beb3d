package com.github.tvbox.osc.cache

/**
 * 旧版播放记录表的 DAO，由 VodRecordDao_Impl 实现。
 */
interface VodRecordDao {
    fun insert(item: VodRecord): Long

    fun update(item: VodRecord): Int

    fun deleteAll()

    fun deleteById(id: Int): Int

    fun getCount(): Int

    fun getRecent(limit: Int): List<VodRecord>

    fun findByVodIdAndSource(vodId: String, sourceKey: String): VodRecord?

    fun getAll(): List<VodRecord>
}
