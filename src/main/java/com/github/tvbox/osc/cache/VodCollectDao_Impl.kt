/*
 * Stores and queries `vodCollect` rows of type VodCollect through a RoomDatabase. Each method runs
 * inside performBlocking, writable and transactional for insert, update and the deletes, read-only
 * for the two queries. Insert and update bind the entity through adapter objects, while the
 * deletes and queries prepare their own SQL, step it and close the statement in a finally block.
 * Both queries map a row the same way: id narrowed from Long to Int, updateTime read as a Long,
 * and each nullable text column read as null when SQL NULL.
 */
package com.github.tvbox.osc.cache

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement

@Suppress("unchecked_cast", "LocalVariableName")
class VodCollectDao_Impl(
    db: RoomDatabase,
) : VodCollectDao {
    private val __db: RoomDatabase
    private val __insertAdapterOfVodCollect: EntityInsertAdapter<VodCollect?>
    private val __deleteAdapterOfVodCollect: EntityDeleteOrUpdateAdapter<VodCollect?>
    /**
     * Update adapter kept as an inline object; UPDATE OR ABORT makes a constraint conflict abort
     * the statement instead of replacing rows.
     */
    private val __updateAdapterOfVodCollect: EntityDeleteOrUpdateAdapter<VodCollect> =
        object : EntityDeleteOrUpdateAdapter<VodCollect>() {
            protected override fun createQuery(): String =
                "UPDATE OR ABORT `vodCollect` SET `id` = ?,`vodId` = ?,`updateTime` = ?,`sourceKey` = ?,`name` = ?,`pic` = ? WHERE `id` = ?"

            // Binds seven values: the six columns in table order and the id again for the WHERE
            // clause, so the row keeps its id. Example: entity id 5 binds 5 at positions 1 and 7.
            protected override fun bind(statement: SQLiteStatement, entity: VodCollect) {
                statement.bindLong(1, entity.id.toLong())
                val _vodId: String? = entity.vodId
                // Null strings are bound as SQL NULL since bindText takes only a non-null value.
                if (_vodId == null) statement.bindNull(2) else statement.bindText(2, _vodId)
                statement.bindLong(3, entity.updateTime)
                val _sourceKey: String? = entity.sourceKey
                if (_sourceKey == null) statement.bindNull(4) else statement.bindText(4, _sourceKey)
                val _name: String? = entity.name
                if (_name == null) statement.bindNull(5) else statement.bindText(5, _name)
                val _pic: String? = entity.pic
                if (_pic == null) statement.bindNull(6) else statement.bindText(6, _pic)
                statement.bindLong(7, entity.id.toLong())
            }
        }

    init {
        this.__db = db
        this.__insertAdapterOfVodCollect = VodCollectInsertAdapter()
        this.__deleteAdapterOfVodCollect = VodCollectDeleteAdapter()
    }

    /**
     * Returns the row id from insertAndReturnId; an id of 0 reaches the table as NULL through the
     * adapter's nullif, and a conflicting existing row is replaced.
     */
    public override fun insert(vodCollect: VodCollect): Long {
        val _result: Long = performBlocking(__db,false, true) { _connection ->
            val _stmtResult: Long = __insertAdapterOfVodCollect.insertAndReturnId(_connection,
                vodCollect)
            _stmtResult
        }
        return _result
    }

    /**
     * Returns how many rows the UPDATE changed, 0 when no row has the entity's id.
     */
    public override fun update(vodCollect: VodCollect): Int {
        val _total: Int = performBlocking(__db,false, true) { _connection ->
            var _result: Int = 0
            // handle binds the entity and returns the rows changed by that one statement.
            _result += __updateAdapterOfVodCollect.handle(_connection, vodCollect)
            _result
        }
        return _total
    }

    /**
     * Removes the row with this id; a missing id changes nothing and reports nothing, since no
     * count is returned.
     */
    public override fun deleteById(id: Int) {
        val _sql: String = "DELETE from vodCollect WHERE id = ?"
        performBlocking(__db,false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, id.toLong())
                // One step runs the DELETE to completion; it returns no rows.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Removes every collected row in one statement inside a write transaction.
     */
    public override fun deleteAll() {
        val _sql: String = "DELETE from vodCollect"
        performBlocking(__db,false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Matches on both vodId and sourceKey, bound as text at positions 1 and 2; returns null when
     * nothing matches and only the first row otherwise.
     */
    public override fun findByVodIdAndSource(vodId: String, sourceKey: String): VodCollect? {
        val _sql: String = "SELECT * FROM vodCollect WHERE vodId = ? AND sourceKey = ?"
        val _result: VodCollect? = performBlocking(__db,true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, vodId)
                _argIndex = 2
                _stmt.bindText(_argIndex, sourceKey)
                // Indices are looked up by column name, so column order in the table does not
                // matter, but a missing column throws.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfVodId: Int = getColumnIndexOrThrow(_stmt, "vodId")
                val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
                val _columnIndexOfSourceKey: Int = getColumnIndexOrThrow(_stmt, "sourceKey")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfPic: Int = getColumnIndexOrThrow(_stmt, "pic")
                val _result: VodCollect?
                if (_stmt.step()) {
                    val _tmpId: Int
                    // Stored as a 64-bit integer and narrowed to Int; values beyond Int range
                    // would wrap.
                    _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
                    val _tmpVodId: String?
                    if (_stmt.isNull(_columnIndexOfVodId)) {
                        _tmpVodId = null
                    } else {
                        _tmpVodId = _stmt.getText(_columnIndexOfVodId)
                    }
                    val _tmpUpdateTime: Long
                    // updateTime is non-null in the entity and read without a NULL check.
                    _tmpUpdateTime = _stmt.getLong(_columnIndexOfUpdateTime)
                    val _tmpSourceKey: String?
                    if (_stmt.isNull(_columnIndexOfSourceKey)) {
                        _tmpSourceKey = null
                    } else {
                        _tmpSourceKey = _stmt.getText(_columnIndexOfSourceKey)
                    }
                    val _tmpName: String?
                    if (_stmt.isNull(_columnIndexOfName)) {
                        _tmpName = null
                    } else {
                        _tmpName = _stmt.getText(_columnIndexOfName)
                    }
                    val _tmpPic: String?
                    if (_stmt.isNull(_columnIndexOfPic)) {
                        _tmpPic = null
                    } else {
                        _tmpPic = _stmt.getText(_columnIndexOfPic)
                    }
                    _result = VodCollect(id = _tmpId, vodId = _tmpVodId, updateTime =
                        _tmpUpdateTime, sourceKey = _tmpSourceKey, name = _tmpName, pic =
                        _tmpPic)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
        return _result
    }

    /**
     * Returns every row, in no defined order since the SQL has no ORDER BY; an empty table gives
     * an empty list.
     */
    public override fun getAll(): List<VodCollect> {
        val _sql: String = "SELECT * FROM vodCollect"
        val _result: List<VodCollect> = performBlocking(__db,true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfVodId: Int = getColumnIndexOrThrow(_stmt, "vodId")
                val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
                val _columnIndexOfSourceKey: Int = getColumnIndexOrThrow(_stmt, "sourceKey")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfPic: Int = getColumnIndexOrThrow(_stmt, "pic")
                val _result: MutableList<VodCollect> = mutableListOf<VodCollect>()
                // Each successful step is one row; step returns false after the last row, ending
                // the loop.
                while (_stmt.step()) {
                    val _item: VodCollect
                    val _tmpId: Int
                    _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
                    val _tmpVodId: String?
                    if (_stmt.isNull(_columnIndexOfVodId)) {
                        _tmpVodId = null
                    } else {
                        _tmpVodId = _stmt.getText(_columnIndexOfVodId)
                    }
                    val _tmpUpdateTime: Long
                    _tmpUpdateTime = _stmt.getLong(_columnIndexOfUpdateTime)
                    val _tmpSourceKey: String?
                    if (_stmt.isNull(_columnIndexOfSourceKey)) {
                        _tmpSourceKey = null
                    } else {
                        _tmpSourceKey = _stmt.getText(_columnIndexOfSourceKey)
                    }
                    val _tmpName: String?
                    if (_stmt.isNull(_columnIndexOfName)) {
                        _tmpName = null
                    } else {
                        _tmpName = _stmt.getText(_columnIndexOfName)
                    }
                    val _tmpPic: String?
                    if (_stmt.isNull(_columnIndexOfPic)) {
                        _tmpPic = null
                    } else {
                        _tmpPic = _stmt.getText(_columnIndexOfPic)
                    }
                    _item = VodCollect(id = _tmpId, vodId = _tmpVodId, updateTime =
                        _tmpUpdateTime, sourceKey = _tmpSourceKey, name = _tmpName, pic =
                        _tmpPic)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
        return _result
    }

    public companion object
}
