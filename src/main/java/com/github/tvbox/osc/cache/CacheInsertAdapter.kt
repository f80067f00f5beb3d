/*
 * Binds a Cache into INSERT OR REPLACE on `cache`, so writing an existing key replaces that row
 * instead of failing; a null data array is stored as SQL NULL.
 */
package com.github.tvbox.osc.cache

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

class CacheInsertAdapter : EntityInsertAdapter<Cache?>() {
        protected override fun createQuery(): String = "INSERT OR REPLACE INTO `cache` (`key`,`data`) VALUES (?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: Cache?) {
             statement.bindText(1, (entity as Cache).key)
            val _tmpData: ByteArray? = entity.data
            if (_tmpData == null) {
                statement.bindNull(2)
            } else {
                statement.bindBlob(2, _tmpData)
            }
        }
    }
