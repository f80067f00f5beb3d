package com.github.tvbox.osc.cache

/**
 * 旧版收藏表的 DAO，由 VodCollectDao_Impl 实现。
 */
interface VodCollectDao {
    fun insert(vodCollect: VodCollect): Long

    fun update(vodCollect: VodCollect): Int

    fun deleteById(id: Int)

    fun deleteAll()

    fun findByVodIdAndSource(vodId: String, sourceKey: String): VodCollect?

    fun getAll(): List<VodCollect>
}
