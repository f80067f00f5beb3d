/*
 * Deletes the `cache` row whose key matches the entity's key, the only value bound; a null entity
 * fails the cast.
 */
package com.github.tvbox.osc.cache

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

class CacheDeleteAdapter :
    EntityDeleteOrUpdateAdapter<Cache?>() {
    protected override fun createQuery(): String = "DELETE FROM `cache` WHERE `key` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: Cache?){
        statement.bindText(1, (entity as Cache).key)
    }
}
