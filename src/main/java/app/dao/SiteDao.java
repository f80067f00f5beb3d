/*
 * Saves Site entries and reads back the searchable and changeable settings of one site by its key.
 * E, Z and F each run inside their own transaction that commits only when the step returns
 * normally. find builds its result from Site.get and the two nullable columns.
 */
package app.dao;

import com.github.tvbox.osc.bean.Site;
import com.github.tvbox.osc.db.AppDatabase;

public final class SiteDao
        extends com.bumptech.glide.d_2
{

    public final AppDatabase database;
    public final EntityInsertAdapter insertAdapter;
    public final EntityUpdateAdapter updateAdapter;

    public SiteDao(AppDatabase database)
    {
        this.database = database;
        this.insertAdapter = new EntityInsertAdapter(database, 7);
        this.updateAdapter = new EntityUpdateAdapter(database, 14);
        // created but not kept
        new EntityUpdateAdapter(database, 15);
    }

    @Override
    public final Long E(Object j)
    {
        Site site = (Site) j;
        final AppDatabase __db = database;
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            final Long _result = insertAdapter.insert(site);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public final void F(Object j)
    {
        Site site = (Site) j;
        final AppDatabase __db = database;
        __db.beginTransaction();
        try {
            super.F(site);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public final void Z(Object j)
    {
        Site site = (Site) j;
        final AppDatabase __db = database;
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            updateAdapter.update(site);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The saved switches of the site with this key, or null.
     */
    public final Site find(String key)
    {
        // The column name is quoted with backticks because KEY is an SQLite keyword. One
        // placeholder takes the key, and a null key binds SQL NULL, which matches no row.
        final room.RoomSQLiteQuery _statement = room.RoomSQLiteQuery.acquire(1, "SELECT * FROM Site WHERE `key` = ?");
        if (key == null) _statement.bindNull(1);
        else _statement.bindString(1, key);
        final android.database.Cursor _cursor = database.query(_statement, null);
        try {
            // No row gives null, and only the first matching row is read.
            if (!_cursor.moveToFirst()) return null;
            // The returned object comes from Site.get with the stored key, and the two settings
            // are then set on it.
            final Site _item = Site.get(_cursor.getString(_cursor.getColumnIndexOrThrow("key")));
            final int _searchable = _cursor.getColumnIndexOrThrow("searchable");
            final int _changeable = _cursor.getColumnIndexOrThrow("changeable");
            // A NULL column stays null instead of turning into 0, so an unset value and 0 remain
            // distinct: NULL gives null, 0 gives 0 and 1 gives 1.
            _item.setSearchable(_cursor.isNull(_searchable) ? null : _cursor.getInt(_searchable));
            _item.setChangeable(_cursor.isNull(_changeable) ? null : _cursor.getInt(_changeable));
            return _item;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
