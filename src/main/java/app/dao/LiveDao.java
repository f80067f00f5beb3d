/*
 * Saves Live entries and looks one up by name. E inserts and returns the Long from the insert
 * adapter, Z updates and F wraps the superclass F, each inside a transaction that commits only
 * when the step returns normally. find reads back a single Live with its boot and pass flags.
 */
package app.dao;

import com.github.tvbox.osc.bean.Live;
import com.github.tvbox.osc.db.AppDatabase;

public final class LiveDao
        extends com.bumptech.glide.d_2
{

    public final AppDatabase database;
    public final EntityInsertAdapter insertAdapter;
    public final EntityUpdateAdapter updateAdapter;

    public LiveDao(AppDatabase database)
    {
        this.database = database;
        this.insertAdapter = new EntityInsertAdapter(database, 5);
        this.updateAdapter = new EntityUpdateAdapter(database, 10);
        // created but not kept
        new EntityUpdateAdapter(database, 11);
    }

    @Override
    public final Long E(Object j)
    {
        Live live = (Live) j;
        final AppDatabase __db = database;
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            final Long _result = insertAdapter.insert(live);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public final void F(Object j)
    {
        Live live = (Live) j;
        final AppDatabase __db = database;
        __db.beginTransaction();
        try {
            super.F(live);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public final void Z(Object j)
    {
        Live live = (Live) j;
        final AppDatabase __db = database;
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            updateAdapter.update(live);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The saved switches of the live with this name, or null.
     */
    public final Live find(String name)
    {
        // One placeholder takes the name; a null name binds SQL NULL, which name = ? never
        // matches, so find then returns null.
        final room.RoomSQLiteQuery _statement = room.RoomSQLiteQuery.acquire(1, "SELECT * FROM Live WHERE name = ?");
        if (name == null) _statement.bindNull(1);
        else _statement.bindString(1, name);
        final android.database.Cursor _cursor = database.query(_statement, null);
        try {
            // No matching row gives null; with several matches only the first is read.
            if (!_cursor.moveToFirst()) return null;
            final Live _item = new Live();
            // Only name, boot and pass are copied into the new Live.
            _item.setName(_cursor.getString(_cursor.getColumnIndexOrThrow("name")));
            // The flags are stored as integers; any nonzero value becomes true and 0 becomes
            // false.
            _item.setBoot(_cursor.getInt(_cursor.getColumnIndexOrThrow("boot")) != 0);
            _item.setPass(_cursor.getInt(_cursor.getColumnIndexOrThrow("pass")) != 0);
            return _item;
        } finally {
            // The cursor and the pooled query are released on every path, including the early null
            // return.
            _cursor.close();
            _statement.release();
        }
    }
}
