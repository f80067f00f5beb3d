/*
 * Stores Download rows. E inserts, Z updates and F wraps the superclass F, each in its own
 * transaction, while deleteById removes one row through a shared compiled statement and findAll
 * reads every row back, newest first. All paths go through the one AppDatabase passed to the
 * constructor and reuse the adapters and statements built there.
 */
package app.dao;

import room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.github.tvbox.osc.bean.Download;
import com.github.tvbox.osc.db.AppDatabase;

public final class DownloadDao
        extends com.bumptech.glide.d_2
{

    public final AppDatabase database;
    public final EntityInsertAdapter insertAdapter;
    public final EntityUpdateAdapter updateAdapter;
    /**
     * Built from DeleteQuery index 4, the delete by id; the next field uses index 5, which empties
     * the table.
     */
    public final DeleteQuery deleteByIdStatement;
    public final DeleteQuery deleteAllStatement;

    public DownloadDao(AppDatabase database)
    {
        this.database = database;
        this.insertAdapter = new EntityInsertAdapter(database, 2);
        this.updateAdapter = new EntityUpdateAdapter(database, 4);
        // created but not kept
        new EntityUpdateAdapter(database, 5);
        this.deleteByIdStatement = new DeleteQuery(database, 4);
        this.deleteAllStatement = new DeleteQuery(database, 5);
    }

    @Override
    public final Long E(Object j)
    {
        Download download = (Download) j;
        final AppDatabase __db = database;
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            final Long _result = insertAdapter.insert(download);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public final void F(Object j)
    {
        Download download = (Download) j;
        final AppDatabase __db = database;
        __db.beginTransaction();
        try {
            super.F(download);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public final void Z(Object j)
    {
        Download download = (Download) j;
        final AppDatabase __db = database;
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            updateAdapter.update(download);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    public final void deleteById(String id)
    {
        final AppDatabase __db = database;
        __db.assertNotMainThread();
        final SharedSQLiteStatement _stmt = deleteByIdStatement;
        // The shared statement is taken here and handed back in the outer finally, so a delete
        // that fails still returns it.
        final SupportSQLiteStatement _stmtAquired = _stmt.acquire();
        int _argIndex = 1;
        // A null id binds SQL NULL, and since id = NULL is never true in SQL, that call deletes no
        // rows.
        if (id == null) {
            _stmtAquired.bindNull(_argIndex);
        } else {
            _stmtAquired.bindString(_argIndex, id);
        }
        try {
            __db.beginTransaction();
            try {
                // The count of removed rows is discarded, so an id that matches no Download is not
                // treated as an error.
                _stmtAquired.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            _stmt.release(_stmtAquired);
        }
    }

    /**
     * Every Download, the newest first.
     */
    public final java.util.List<Download> findAll()
    {
        // Takes a pooled query that has no arguments; release in the finally hands it back after
        // the cursor is closed.
        final room.RoomSQLiteQuery _statement = room.RoomSQLiteQuery.acquire(0, "SELECT * FROM Download ORDER BY createTime DESC");
        final android.database.Cursor _cursor = database.query(_statement, null);
        try {
            // Sizing the list from the row count avoids growing it while rows are copied.
            final java.util.List<Download> _result = new java.util.ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Download _item = new Download();
                // Column positions are looked up again for each row, and getColumnIndexOrThrow
                // throws IllegalArgumentException if the table lacks the column.
                _item.setId(_cursor.getString(_cursor.getColumnIndexOrThrow("id")));
                _item.setVodPic(_cursor.getString(_cursor.getColumnIndexOrThrow("vodPic")));
                _item.setVodName(_cursor.getString(_cursor.getColumnIndexOrThrow("vodName")));
                _item.setUrl(_cursor.getString(_cursor.getColumnIndexOrThrow("url")));
                _item.setHeader(_cursor.getString(_cursor.getColumnIndexOrThrow("header")));
                // createTime is the sort key of the query, so the list runs from the largest
                // createTime down.
                _item.setCreateTime(_cursor.getLong(_cursor.getColumnIndexOrThrow("createTime")));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
