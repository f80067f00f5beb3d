/*
 * Reads and writes favourite rows: video favourites are keyed by cid and key, live ones by key
 * alone. Each write opens its own transaction and commits only when the call returns normally.
 * Reads bind their arguments and map every row into a Keep through query, which closes the cursor
 * and releases the statement in a finally block. Deletes borrow a pooled statement and give it
 * back in a finally block.
 */
package app.dao;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.github.tvbox.osc.bean.Keep;
import com.github.tvbox.osc.db.AppDatabase;

import java.util.ArrayList;
import java.util.List;

import room.RoomSQLiteQuery;

/**
 * DAO for Keep rows: type 0 video favourites of a config (cid and key), type 1 live channels
 * (key alone). Each write runs in its own transaction.
 */
public final class KeepDao
        extends com.bumptech.glide.d_2
{

    public final AppDatabase database;
    public final EntityInsertAdapter insertAdapter;
    public final EntityUpdateAdapter updateAdapter;
    public final DeleteQuery deleteLiveStatement;
    public final DeleteQuery deleteVodStatement;

    public KeepDao(AppDatabase database)
    {
        this.database = database;
        // Insert variant 4 builds on update variant 4 × 2 = 8, the same Keep statement that
        // updateAdapter uses, so inserts and updates share one column order.
        this.insertAdapter = new EntityInsertAdapter(database, 4);
        this.updateAdapter = new EntityUpdateAdapter(database, 8);
        // Index 9 deletes a live favourite by key, index 10 a video favourite by cid and key.
        this.deleteLiveStatement = new DeleteQuery(database, 9);
        this.deleteVodStatement = new DeleteQuery(database, 10);
    }

    @Override
    public final Long E(Object j)
    {
        database.beginTransaction();
        try {
            // Returns the new row id, or -1 when a row with the same key already exists and OR
            // IGNORE skipped it.
            final Long _result = insertAdapter.insert(j);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final void F(Object j)
    {
        database.beginTransaction();
        try {
            // Wrapping the inherited F here makes whatever it writes commit only when it returns
            // normally; an exception rolls it back.
            super.F(j);
            database.setTransactionSuccessful();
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

    public final Keep find(int cid, String key)
    {
        // key is quoted in backticks because KEY is an SQL keyword; type = 0 keeps live rows with
        // an equal key out of the result.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(2, "SELECT * FROM Keep WHERE type = 0 AND cid = ? AND `key` = ?");
        _statement.bindLong(1, cid);
        // A null key binds NULL, which never equals a column value, so the lookup returns null.
        bind(_statement, 2, key);
        final List<Keep> _result = query(_statement);
        return _result.isEmpty() ? null : _result.get(0);
    }

    public final Keep findLive(String key)
    {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(1, "SELECT * FROM Keep WHERE type = 1 AND `key` = ?");
        bind(_statement, 1, key);
        final List<Keep> _result = query(_statement);
        return _result.isEmpty() ? null : _result.get(0);
    }

    /**
     * Every video favourite, newest first.
     */
    public final List<Keep> getVod()
    {
        // No arguments are bound, hence the count of 0 passed to acquire.
        return query(RoomSQLiteQuery.acquire(0, "SELECT * FROM Keep WHERE type = 0 ORDER BY createTime DESC"));
    }

    public final List<Keep> getLive()
    {
        return query(RoomSQLiteQuery.acquire(0, "SELECT * FROM Keep WHERE type = 1 ORDER BY createTime DESC"));
    }

    public final void deleteLive(String key)
    {
        final SupportSQLiteStatement _stmt = deleteLiveStatement.acquire();
        if (key == null) _stmt.bindNull(1);
        else _stmt.bindString(1, key);
        execute(deleteLiveStatement, _stmt);
    }

    public final void delete(int cid, String key)
    {
        final SupportSQLiteStatement _stmt = deleteVodStatement.acquire();
        // cid binds to the first placeholder and key to the second, so the delete statement must
        // list them in that order.
        _stmt.bindLong(1, cid);
        if (key == null) _stmt.bindNull(2);
        else _stmt.bindString(2, key);
        execute(deleteVodStatement, _stmt);
    }

    private void execute(DeleteQuery query, SupportSQLiteStatement _stmt)
    {
        // The outer finally returns the statement to its pool even if beginTransaction throws.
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

    private static void bind(RoomSQLiteQuery _statement, int index, String value)
    {
        if (value == null) _statement.bindNull(index);
        else _statement.bindString(index, value);
    }

    private List<Keep> query(RoomSQLiteQuery _statement)
    {
        final Cursor _cursor = database.query(_statement, null);
        try {
            // The list is sized from the cursor's row count, so filling it never grows the backing
            // array.
            final List<Keep> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Keep _item = new Keep();
                _item.setKey(_cursor.getString(_cursor.getColumnIndexOrThrow("key")));
                _item.setSiteName(_cursor.getString(_cursor.getColumnIndexOrThrow("siteName")));
                _item.setVodName(_cursor.getString(_cursor.getColumnIndexOrThrow("vodName")));
                _item.setVodPic(_cursor.getString(_cursor.getColumnIndexOrThrow("vodPic")));
                _item.setCreateTime(_cursor.getLong(_cursor.getColumnIndexOrThrow("createTime")));
                _item.setType(_cursor.getInt(_cursor.getColumnIndexOrThrow("type")));
                _item.setCid(_cursor.getInt(_cursor.getColumnIndexOrThrow("cid")));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
