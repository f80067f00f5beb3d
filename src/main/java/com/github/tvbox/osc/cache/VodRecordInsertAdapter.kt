/*
 * Binds a VodRecord into INSERT OR REPLACE on `vodRecord`, filling all eight columns in table
 * order and writing SQL NULL for each null string field; a conflict with an existing row replaces
 * that row rather than failing.
 */
package com.github.tvbox.osc.cache

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

class VodRecordInsertAdapter :
    EntityInsertAdapter<VodRecord?>() {
    /**
     * nullif(?, 0) sends NULL when the bound id is 0 and the id itself otherwise, e.g. id 0
     * becomes NULL while id 7 is written as 7.
     */
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `vodRecord` (`id`,`vodId`,`updateTime`,`sourceKey`,`name`,`pic`,`playNote`,`dataJson`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: VodRecord?) {
        // The cast fails on a null entity; after it, entity is smart-cast so later reads need no
        // cast.
        statement.bindLong(1, (entity as VodRecord).id.toLong())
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
        val _tmpPlayNote: String? = entity.playNote
        if (_tmpPlayNote == null) {
            statement.bindNull(7)
        } else {
            statement.bindText(7, _tmpPlayNote)
        }
        val _tmpDataJson: String? = entity.dataJson
        if (_tmpDataJson == null) {
            statement.bindNull(8)
        } else {
            statement.bindText(8, _tmpDataJson)
        }
    }
}
