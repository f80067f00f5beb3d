/*
 * Rewrites the `cache` row matching the entity's key: placeholders 1 and 3 both get the key, so
 * the key stays unchanged while data becomes the entity's bytes or NULL.
 */
package com.github.tvbox.osc.cache

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

class CacheUpdateAdapter :
    EntityDeleteOrUpdateAdapter<Cache?>() {
    protected override fun createQuery(): String = "UPDATE OR REPLACE `cache` SET `key` = ?,`data` = ? WHERE `key` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: Cache?) {
        statement.bindText(1, (entity as Cache).key)
        val _tmpData: ByteArray? = entity.data
        if (_tmpData == null) {
            statement.bindNull(2)
        } else {
            statement.bindBlob(2, _tmpData)
        }
        statement.bindText(3, entity.key)
    }
}
