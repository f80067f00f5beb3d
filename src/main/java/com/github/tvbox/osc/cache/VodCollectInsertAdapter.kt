/*
 * Binds a VodCollect into INSERT OR REPLACE on `vodCollect`, filling the six columns in table
 * order and writing SQL NULL for each null string; a conflict with an existing row replaces it
 * instead of failing.
 */
package com.github.tvbox.osc.cache

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

class VodCollectInsertAdapter :
    EntityInsertAdapter<VodCollect?>() {
    /**
     * nullif(?, 0) sends NULL for an id of 0, e.g. id 0 becomes NULL and id 12 stays 12.
     */
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `vodCollect` (`id`,`vodId`,`updateTime`,`sourceKey`,`name`,`pic`) VALUES (nullif(?, 0),?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: VodCollect?) {
        // After the cast, entity is smart-cast to VodCollect for the remaining reads.
        statement.bindLong(1, (entity as VodCollect).id.toLong())
        val _tmpVodId: String? = entity.vodId
        if (_tmpVodId == null) {
            statement.bindNull(2)
        } else {
            statement.bindText(2, _tmpVodId)
        }
        statement.bindLong(3, entity.updateTime)
        val _tmpSourceKey: String? = entity.sourceKey
        if (_tmpSourceKey == null) {
            statement.bindNull(4)
        } else {
            statement.bindText(4, _tmpSourceKey)
        }
        val _tmpName: String? = entity.name
        if (_tmpName == null) {
            statement.bindNull(5)
        } else {
            statement.bindText(5, _tmpName)
        }
        val _tmpPic: String? = entity.pic
        if (_tmpPic == null) {
            statement.bindNull(6)
        } else {
            statement.bindText(6, _tmpPic)
        }
    }
}
