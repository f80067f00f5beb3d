package com.github.tvbox.osc.cache

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 旧版播放记录表 vodRecord 的一行（VodRecordDao_Impl 读写的列，SELECT * 的顺序）。
 */
@Entity(tableName = "vodRecord")
data class VodRecord(
    @PrimaryKey(autoGenerate = true) val id: Int,
    val vodId: String?,
    val updateTime: Long,
    val sourceKey: String?,
    val name: String?,
    val pic: String?,
    val playNote: String?,
    val dataJson: String?,
)
