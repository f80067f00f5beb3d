/*
 * Reads and writes rows of the `cache` key-data table through a RoomDatabase. Writes run in
 * performBlocking as writable transactions and go through adapter objects built once in init,
 * which supply the SQL and bind the entity; getByKey runs read-only and prepares its own SELECT.
 * Every prepared statement is closed in a finally block so a failed bind or step does not leave it
 * open.
 */
package com.github.tvbox.osc.cache

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement

@Suppress("unchecked_cast", "LocalVariableName")
class CacheDao_Impl(
    db: RoomDatabase,
) : CacheDao {
    private val __db: RoomDatabase
    private val __insertAdapterOfCache: EntityInsertAdapter<Cache?>
    private val __updateAdapterOfCache: EntityDeleteOrUpdateAdapter<Cache?>
    private val __deleteAdapterOfCache: EntityDeleteOrUpdateAdapter<Cache?>

    init {
        this.__db = db
        this.__insertAdapterOfCache = CacheInsertAdapter()
        this.__deleteAdapterOfCache = CacheDeleteAdapter()
        this.__updateAdapterOfCache = CacheUpdateAdapter()
    }

    /**
     * Returns the row id from insertAndReturnId; the adapter's INSERT OR REPLACE replaces a row
     * already holding the same key.
     */
    public override fun insert(cache: Cache): Long {
        val _result: Long = performBlocking(__db,false, true) { _connection ->
            val _stmtResult: Long = __insertAdapterOfCache.insertAndReturnId(_connection,
                cache)
            _stmtResult
        }
        return _result
    }

    /**
     * Result is the count of rows changed by the adapter's UPDATE, 0 when no row has the entity's
     * key.
     */
    public override fun update(cache: Cache): Int {
        val _total: Int = performBlocking(__db,false, true) { _connection ->
            var _result: Int = 0
            _result += __updateAdapterOfCache.handle(_connection, cache)
            _result
        }
        return _total
    }

    /**
     * Returns null when no row has the key; otherwise only the first row is read, with a NULL data
     * column mapped to null.
     */
    public override fun getByKey(key: String): Cache? {
        val _sql: String = "SELECT * FROM `cache` WHERE `key` = ?"
        val _result: Cache? = performBlocking(__db,true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, key)
                // Column positions are looked up by name and throw if the result lacks the column.
                val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
                val _columnIndexOfData: Int = getColumnIndexOrThrow(_stmt, "data")
                val _result: Cache?
                if (_stmt.step()) {
                    val _tmpKey: String
                    _tmpKey = _stmt.getText(_columnIndexOfKey)
                    val _tmpData: ByteArray?
                    if (_stmt.isNull(_columnIndexOfData)) {
                        _tmpData = null
                    } else {
                        _tmpData = _stmt.getBlob(_columnIndexOfData)
                    }
                    _result = Cache(key = _tmpKey, data = _tmpData)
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

    public companion object
}
