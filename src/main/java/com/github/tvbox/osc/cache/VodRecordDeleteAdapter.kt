/*
 * Deletes the `vodRecord` row whose id equals the entity's id, widened from Int to Long; a null
 * entity fails the cast.
 */
package com.github.tvbox.osc.cache

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

class VodRecordDeleteAdapter :
    EntityDeleteOrUpdateAdapter<VodRecord?>() {
    protected override fun createQuery(): String = "DELETE FROM `vodRecord` WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: VodRecord?) {
        statement.bindLong(1, (entity as VodRecord).id.toLong())
    }
}
