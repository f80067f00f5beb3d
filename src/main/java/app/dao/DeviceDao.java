/*
 * Writes Device rows through AppDatabase, running each write inside its own transaction that
 * commits only when the step returns normally. E inserts and returns the Long from the insert
 * adapter, Z updates, and F runs the superclass F inside a transaction; all of them use the
 * database and adapters built in the constructor.
 */
package app.dao;

import com.github.tvbox.osc.bean.Device;
import com.github.tvbox.osc.db.AppDatabase;

public final class DeviceDao
        extends com.bumptech.glide.d_2
{

    public final AppDatabase database;
    public final EntityInsertAdapter insertAdapter;
    public final EntityUpdateAdapter updateAdapter;
    public final DeleteQuery deleteStatement;

    public DeviceDao(AppDatabase database)
    {
        this.database = database;
        this.insertAdapter = new EntityInsertAdapter(database, 1);
        this.updateAdapter = new EntityUpdateAdapter(database, 2);
        // created but not kept
        new EntityUpdateAdapter(database, 3);
        this.deleteStatement = new DeleteQuery(database, 3);
    }

    @Override
    public final Long E(Object j)
    {
        Device device = (Device) j;
        final AppDatabase __db = database;
        // Rejects a call from the main thread before any transaction is opened.
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            final Long _result = insertAdapter.insert(device);
            // Marks the transaction for commit; if insert throws, this step is skipped and
            // endTransaction in the finally rolls the work back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public final void F(Object j)
    {
        Device device = (Device) j;
        final AppDatabase __db = database;
        __db.beginTransaction();
        try {
            super.F(device);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public final void Z(Object j)
    {
        Device device = (Device) j;
        final AppDatabase __db = database;
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            updateAdapter.update(device);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
