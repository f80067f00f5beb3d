/*
 * Deletes the `vodCollect` row whose id equals the entity's id, widened from Int to Long for
 * binding; no other field is read.
 */
package com.github.tvbox.osc.cache

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

class VodCollectDeleteAdapter :
    EntityDeleteOrUpdateAdapter<VodCollect?>() {
    protected override fun createQuery(): String = "DELETE FROM `vodCollect` WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: VodCollect?) {
        statement.bindLong(1, (entity as com.github.tvbox.osc.cache.VodCollect).id.toLong())
    }
}
