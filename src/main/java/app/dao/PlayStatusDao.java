/*
 * Writes PlayStatus rows. E inserts and returns the Long from the insert adapter, Z updates, and F
 * runs the superclass F; each call runs in its own transaction that commits only if the step
 * completes without throwing.
 */
package app.dao;

import com.github.tvbox.osc.bean.PlayStatus;
import com.github.tvbox.osc.db.AppDatabase;

public final class PlayStatusDao
        extends com.bumptech.glide.d_2
{

    public final AppDatabase database;
    public final EntityInsertAdapter insertAdapter;
    public final EntityUpdateAdapter updateAdapter;

    public PlayStatusDao(AppDatabase database)
    {
        this.database = database;
        this.insertAdapter = new EntityInsertAdapter(database, 6);
        this.updateAdapter = new EntityUpdateAdapter(database, 12);
        // created but not kept
        new EntityUpdateAdapter(database, 13);
        new DeleteQuery(database, 13);
    }

    @Override
    public final Long E(Object j)
    {
        PlayStatus playStatus = (PlayStatus) j;
        final AppDatabase __db = database;
        // Main-thread calls are rejected before the transaction begins.
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            final Long _result = insertAdapter.insert(playStatus);
            // Setting this flag before the return lets endTransaction commit; an exception from
            // insert skips it, and the work is rolled back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public final void F(Object j)
    {
        PlayStatus playStatus = (PlayStatus) j;
        final AppDatabase __db = database;
        __db.beginTransaction();
        try {
            super.F(playStatus);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public final void Z(Object j)
    {
        // j must be a PlayStatus; any other type throws ClassCastException before a transaction
        // opens.
        PlayStatus playStatus = (PlayStatus) j;
        final AppDatabase __db = database;
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            updateAdapter.update(playStatus);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
