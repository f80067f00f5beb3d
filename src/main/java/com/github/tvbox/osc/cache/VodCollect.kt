package com.github.tvbox.osc.cache

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.github.tvbox.osc.bean.Keep

/**
 * 旧版收藏：收藏表 vodCollect 的一行（VodCollectDao_Impl 读写的列）。
 */
@Entity(tableName = "vodCollect")
data class VodCollect(
    @PrimaryKey(autoGenerate = true) val id: Int,
    val vodId: String?,
    val updateTime: Long,
    val sourceKey: String?,
    val name: String?,
    val pic: String?,
) {
    /**
     * Removes this favourite from the app's video favourites (the first Keep whose key is
     * sourceKey@@@vodId); nothing happens when there is none.
     */
    fun delete() {
        Keep.getVod().firstOrNull { it.key == "$sourceKey@@@$vodId" }?.delete()
    }
}
