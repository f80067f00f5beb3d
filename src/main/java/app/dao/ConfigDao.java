/*
 * Reads and writes Config rows through Room statements. Each write runs inside its own
 * transaction. Each read binds its arguments, and first maps every cursor row into a Config and
 * returns the first one, or null when none match. Delete statements are borrowed from a pooled
 * DeleteQuery and handed back in a finally block.
 */
package app.dao;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.github.tvbox.osc.bean.Config;
import com.github.tvbox.osc.db.AppDatabase;

import java.util.ArrayList;
import java.util.List;

import room.RoomSQLiteQuery;

/**
 * DAO for Config rows, one per url and type; the latest used of a type is the one with the
 * greatest time.
 */
public final class ConfigDao
        extends com.bumptech.glide.d_2
{

    public final AppDatabase database;
    public final EntityInsertAdapter insertAdapter;
    public final EntityUpdateAdapter updateAdapter;
    public final DeleteQuery deleteByUrlAndTypeStatement;
    public final DeleteQuery deleteByUrlStatement;

    public ConfigDao(AppDatabase database)
    {
        this.database = database;
        // Variant 0 of both adapters is the Config table, following the adapters' own table order.
        this.insertAdapter = new EntityInsertAdapter(database, 0);
        this.updateAdapter = new EntityUpdateAdapter(database, 0);
        // Index 0 deletes by url and type, index 1 every type of one url.
        this.deleteByUrlAndTypeStatement = new DeleteQuery(database, 0);
        this.deleteByUrlStatement = new DeleteQuery(database, 1);
    }

    @Override
    public final Long E(Object j)
    {
        // The insert commits only if it returns; an exception skips setTransactionSuccessful, so
        // endTransaction rolls it back. The result is the new row id, or -1 when an existing key
        // made the insert be ignored.
        database.beginTransaction();
        try {
            final Long _result = insertAdapter.insert(j);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final void Z(Object j)
    {
        database.beginTransaction();
        try {
            updateAdapter.update(j);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public final Config find(String url, int type)
    {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(2, "SELECT * FROM Config WHERE url = ? AND type = ?");
        // A null url binds SQL NULL, and url = NULL is never true, so a null url finds nothing;
        // the same holds for both deletes.
        if (url == null) _statement.bindNull(1);
        else _statement.bindString(1, url);
        _statement.bindLong(2, type);
        return first(_statement);
    }

    public final Config findById(int id)
    {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(1, "SELECT * FROM Config WHERE id = ?");
        _statement.bindLong(1, id);
        return first(_statement);
    }

    public final Config findLatest(int type)
    {
        // Highest time of the type, so the most recently stamped config; on a tie, the row SQLite
        // returns first is used.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(1, "SELECT * FROM Config WHERE type = ? ORDER BY time DESC LIMIT 1");
        _statement.bindLong(1, type);
        return first(_statement);
    }

    public final void delete(String url, int type)
    {
        final SupportSQLiteStatement _stmt = deleteByUrlAndTypeStatement.acquire();
        if (url == null) _stmt.bindNull(1);
        else _stmt.bindString(1, url);
        _stmt.bindLong(2, type);
        execute(deleteByUrlAndTypeStatement, _stmt);
    }

    public final void delete(String url)
    {
        final SupportSQLiteStatement _stmt = deleteByUrlStatement.acquire();
        if (url == null) _stmt.bindNull(1);
        else _stmt.bindString(1, url);
        execute(deleteByUrlStatement, _stmt);
    }

    private void execute(DeleteQuery query, SupportSQLiteStatement _stmt)
    {
        // The outer finally hands the statement back to its pool even if opening the transaction
        // fails.
        try {
            database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            query.release(_stmt);
        }
    }

    private Config first(RoomSQLiteQuery _statement)
    {
        final Cursor _cursor = database.query(_statement, null);
        try {
            final List<Config> _result = new ArrayList<>();
            // Every row is mapped although only the first is returned; the id and latest queries
            // give at most one row.
            while (_cursor.moveToNext()) {
                final Config _item = new Config();
                // getColumnIndexOrThrow throws when a column is missing, so a renamed or dropped
                // column must be matched here.
                _item.setId(_cursor.getInt(_cursor.getColumnIndexOrThrow("id")));
                _item.setType(_cursor.getInt(_cursor.getColumnIndexOrThrow("type")));
                _item.setTime(_cursor.getLong(_cursor.getColumnIndexOrThrow("time")));
                _item.setUrl(_cursor.getString(_cursor.getColumnIndexOrThrow("url")));
                _item.setJson(_cursor.getString(_cursor.getColumnIndexOrThrow("json")));
                _item.setName(_cursor.getString(_cursor.getColumnIndexOrThrow("name")));
                _item.setLogo(_cursor.getString(_cursor.getColumnIndexOrThrow("logo")));
                _item.setHome(_cursor.getString(_cursor.getColumnIndexOrThrow("home")));
                _item.setParse(_cursor.getString(_cursor.getColumnIndexOrThrow("parse")));
                _result.add(_item);
            }
            return _result.isEmpty() ? null : _result.get(0);
        } finally {
            // Closing the cursor and releasing the query in finally frees both even when mapping
            // throws.
            _cursor.close();
            _statement.release();
        }
    }
}
