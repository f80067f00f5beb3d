/*
 * Stores and queries watch records of type VodRecord in the `vodRecord` table through a
 * RoomDatabase. Every method runs inside performBlocking: writable and transactional for insert,
 * update and deletes, read-only otherwise. Insert goes through an adapter object; update, the
 * deletes and the queries prepare their own SQL, bind parameters by position, step it and close
 * the statement in a finally block. Update and deleteById report changed rows through
 * getTotalChangedRows on the same connection right after the step. The queries map each row the
 * same way, narrowing id to Int and reading each nullable text column as null when SQL NULL.
 */
package com.github.tvbox.osc.cache

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement

@Suppress("unchecked_cast", "LocalVariableName")
class VodRecordDao_Impl(
    db: RoomDatabase,
) : VodRecordDao {
    private val __db: RoomDatabase
    private val __insertAdapterOfVodRecord: EntityInsertAdapter<VodRecord?>
    private val __deleteAdapterOfVodRecord: EntityDeleteOrUpdateAdapter<VodRecord?>

    /**
     * Adapters are created once per DAO and reused by each call.
     */
    init {
        this.__db = db
        this.__insertAdapterOfVodRecord = VodRecordInsertAdapter()
        this.__deleteAdapterOfVodRecord = VodRecordDeleteAdapter()
    }

    /**
     * Returns the row id from insertAndReturnId; the adapter turns id 0 into NULL and replaces any
     * row it conflicts with.
     */
    public override fun insert(item: VodRecord): Long {
        val _result: Long = performBlocking(__db,false, true) { _connection ->
            val _stmtResult: Long = __insertAdapterOfVodRecord.insertAndReturnId(_connection, item)
            _stmtResult
        }
        return _result
    }

    /**
     * Writes all eight columns of the row whose id equals item.id and returns the number of rows
     * changed, 0 when no such row exists.
     */
    public override fun update(item: VodRecord): Int {
        val _total: Int = performBlocking(__db,false, true) { _connection ->
            val _sql: String = "UPDATE OR ABORT `vodRecord` SET `id` = ?,`vodId` = ?,`updateTime` = ?,`sourceKey` = ?,`name` = ?,`pic` = ?,`playNote` = ?,`dataJson` = ? WHERE `id` = ?"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.bindLong(1, item.id.toLong())
                val _tmpVodId: String? = item.vodId
                // Each nullable string is bound as SQL NULL when null, since bindText needs a
                // non-null value.
                if (_tmpVodId == null) _stmt.bindNull(2) else _stmt.bindText(2, _tmpVodId)
                _stmt.bindLong(3, item.updateTime)
                val _tmpSourceKey: String? = item.sourceKey
                if (_tmpSourceKey == null) _stmt.bindNull(4) else _stmt.bindText(4, _tmpSourceKey)
                val _tmpName: String? = item.name
                if (_tmpName == null) _stmt.bindNull(5) else _stmt.bindText(5, _tmpName)
                val _tmpPic: String? = item.pic
                if (_tmpPic == null) _stmt.bindNull(6) else _stmt.bindText(6, _tmpPic)
                val _tmpPlayNote: String? = item.playNote
                if (_tmpPlayNote == null) _stmt.bindNull(7) else _stmt.bindText(7, _tmpPlayNote)
                val _tmpDataJson: String? = item.dataJson
                if (_tmpDataJson == null) _stmt.bindNull(8) else _stmt.bindText(8, _tmpDataJson)
                _stmt.bindLong(9, item.id.toLong())
                // A single step executes the UPDATE; it returns no rows.
                _stmt.step()
                // Read after the step on the same connection so the count reflects this UPDATE
                // only, e.g. 0 when no row has item.id.
                getTotalChangedRows(_connection)
            } finally {
                _stmt.close()
            }
        }
        return _total
    }

    /**
     * Clears the whole table; returns nothing, unlike deleteById.
     */
    public override fun deleteAll() {
        val _sql: String = "DELETE from vodRecord"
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
     * Returns the number of rows deleted, 0 for an id that matches no row.
     */
    public override fun deleteById(id: Int): Int {
        val _sql: String = "DELETE from vodRecord WHERE id = ?"
        val _result: Int = performBlocking(__db,false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, id.toLong())
                // Runs the DELETE, then reads the change count before the statement is closed.
                _stmt.step()
                getTotalChangedRows(_connection)
            } finally {
                _stmt.close()
            }
        }
        return _result
    }

    /**
     * count(*) always yields one row, so the else branch giving 0 only guards a step that returns
     * no row; an empty table gives 0 through the first branch.
     */
    public override fun getCount(): Int {
        val _sql: String = "SELECT count(*) from vodRecord"
        val _result: Int = performBlocking(__db,true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _result: Int
                if (_stmt.step()) {
                    val _tmp: Int
                    // Column 0 is the only column; the Long count is narrowed to Int.
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp
                } else {
                    _result = 0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
        return _result
    }

    /**
     * Returns up to limit records, newest updateTime first; e.g. limit 3 over 5 rows gives the 3
     * latest. SQLite treats a negative limit as no upper bound, so all rows come back.
     */
    public override fun getRecent(limit: Int): List<VodRecord> {
        val _sql: String = "SELECT * FROM vodRecord ORDER BY updateTime DESC LIMIT ?"
        val _result: List<VodRecord> = performBlocking(__db,true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, limit.toLong())
                // Positions are fixed rather than looked up by name, so they hold only while
                // SELECT * returns columns in the order id, vodId, updateTime, sourceKey, name,
                // pic, playNote, dataJson.
                val _columnIndexOfId: Int = 0
                val _columnIndexOfVodId: Int = 1
                val _columnIndexOfUpdateTime: Int = 2
                val _columnIndexOfSourceKey: Int = 3
                val _columnIndexOfName: Int = 4
                val _columnIndexOfPic: Int = 5
                val _columnIndexOfPlayNote: Int = 6
                val _columnIndexOfDataJson: Int = 7
                val _result: MutableList<VodRecord> = mutableListOf<VodRecord>()
                // Each step yields one row until step returns false.
                while (_stmt.step()) {
                    val _item: VodRecord
                    val _tmpId: Int
                    // id narrowed from the stored Long to Int.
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
                    // playNote and dataJson are read as plain text; nothing inside dataJson is
                    // parsed here.
                    val _tmpPlayNote: String?
                    if (_stmt.isNull(_columnIndexOfPlayNote)) {
                        _tmpPlayNote = null
                    } else {
                        _tmpPlayNote = _stmt.getText(_columnIndexOfPlayNote)
                    }
                    val _tmpDataJson: String?
                    if (_stmt.isNull(_columnIndexOfDataJson)) {
                        _tmpDataJson = null
                    } else {
                        _tmpDataJson = _stmt.getText(_columnIndexOfDataJson)
                    }
                    // Named arguments map each column value to the VodRecord property of the same
                    // name.
                    _item = VodRecord(id = _tmpId, vodId = _tmpVodId, updateTime =
                        _tmpUpdateTime, sourceKey = _tmpSourceKey, name = _tmpName, pic =
                        _tmpPic, playNote = _tmpPlayNote, dataJson = _tmpDataJson)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
        return _result
    }

    /**
     * Matches on both vodId and sourceKey bound as text; null when nothing matches, otherwise only
     * the first row is mapped.
     */
    public override fun findByVodIdAndSource(vodId: String, sourceKey: String): VodRecord? {
        val _sql: String = "SELECT * FROM vodRecord WHERE vodId = ? AND sourceKey = ?"
        val _result: VodRecord? = performBlocking(__db,true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, vodId)
                _argIndex = 2
                _stmt.bindText(_argIndex, sourceKey)
                // Column positions come from names here, so table column order does not matter; a
                // missing column throws.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfVodId: Int = getColumnIndexOrThrow(_stmt, "vodId")
                val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
                val _columnIndexOfSourceKey: Int = getColumnIndexOrThrow(_stmt, "sourceKey")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfPic: Int = getColumnIndexOrThrow(_stmt, "pic")
                val _columnIndexOfPlayNote: Int = getColumnIndexOrThrow(_stmt, "playNote")
                val _columnIndexOfDataJson: Int = getColumnIndexOrThrow(_stmt, "dataJson")
                val _result: VodRecord?
                if (_stmt.step()) {
                    val _tmpId: Int
                    // Stored as a 64-bit integer and narrowed to Int.
                    _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
                    val _tmpVodId: String?
                    if (_stmt.isNull(_columnIndexOfVodId)) {
                        _tmpVodId = null
                    } else {
                        _tmpVodId = _stmt.getText(_columnIndexOfVodId)
                    }
                    val _tmpUpdateTime: Long
                    // updateTime is read as a Long without a NULL check.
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
                    val _tmpPlayNote: String?
                    if (_stmt.isNull(_columnIndexOfPlayNote)) {
                        _tmpPlayNote = null
                    } else {
                        _tmpPlayNote = _stmt.getText(_columnIndexOfPlayNote)
                    }
                    val _tmpDataJson: String?
                    if (_stmt.isNull(_columnIndexOfDataJson)) {
                        _tmpDataJson = null
                    } else {
                        _tmpDataJson = _stmt.getText(_columnIndexOfDataJson)
                    }
                    _result = VodRecord(id = _tmpId, vodId = _tmpVodId, updateTime =
                        _tmpUpdateTime, sourceKey = _tmpSourceKey, name = _tmpName, pic =
                        _tmpPic, playNote = _tmpPlayNote, dataJson = _tmpDataJson)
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
     * Returns every record, newest updateTime first; an empty table gives an empty list. Unlike
     * getRecent it looks columns up by name.
     */
    public override fun getAll(): List<VodRecord> {
        val _sql: String = "SELECT * FROM vodRecord ORDER BY updateTime DESC"
        val _result: List<VodRecord> = performBlocking(__db,true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfVodId: Int = getColumnIndexOrThrow(_stmt, "vodId")
                val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
                val _columnIndexOfSourceKey: Int = getColumnIndexOrThrow(_stmt, "sourceKey")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfPic: Int = getColumnIndexOrThrow(_stmt, "pic")
                val _columnIndexOfPlayNote: Int = getColumnIndexOrThrow(_stmt, "playNote")
                val _columnIndexOfDataJson: Int = getColumnIndexOrThrow(_stmt, "dataJson")
                val _result: MutableList<VodRecord> = mutableListOf<VodRecord>()
                // Loops once per row, appending each mapped record in query order.
                while (_stmt.step()) {
                    val _item: VodRecord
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
                    val _tmpPlayNote: String?
                    if (_stmt.isNull(_columnIndexOfPlayNote)) {
                        _tmpPlayNote = null
                    } else {
                        _tmpPlayNote = _stmt.getText(_columnIndexOfPlayNote)
                    }
                    val _tmpDataJson: String?
                    if (_stmt.isNull(_columnIndexOfDataJson)) {
                        _tmpDataJson = null
                    } else {
                        _tmpDataJson = _stmt.getText(_columnIndexOfDataJson)
                    }
                    _item = VodRecord(id = _tmpId, vodId = _tmpVodId, updateTime =
                        _tmpUpdateTime, sourceKey = _tmpSourceKey, name = _tmpName, pic =
                        _tmpPic, playNote = _tmpPlayNote, dataJson = _tmpDataJson)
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
