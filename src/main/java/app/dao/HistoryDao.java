/*
 * Persists History rows through AppDatabase and reads them back by cid, or by cid together with
 * key. E, Z and F each write one entity inside a transaction that commits only if the step returns
 * normally. deleteByCidAndKey reuses a shared compiled statement, findByCidAndKey returns the
 * first matching row or null, and findByCid returns all rows of a cid, newest first. Every query
 * binds its arguments by 1-based position, in the order of the ? marks in its SQL.
 */
package app.dao;

import room.RoomSQLiteQuery;
import room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import com.github.tvbox.osc.bean.History;
import com.github.tvbox.osc.db.AppDatabase;

public final class HistoryDao
        extends com.bumptech.glide.d_2
{

    public final AppDatabase database;
    public final EntityInsertAdapter insertAdapter;
    public final EntityUpdateAdapter updateAdapter;
    /**
     * Built from DeleteQuery index 6, which deletes by cid and key; the next field uses index 7,
     * which deletes by cid alone.
     */
    public final DeleteQuery deleteByCidAndKeyStatement;
    public final DeleteQuery deleteByCidStatement;

    public HistoryDao(AppDatabase database)
    {
        this.database = database;
        this.insertAdapter = new EntityInsertAdapter(database, 3);
        this.updateAdapter = new EntityUpdateAdapter(database, 6);
        // created but not kept
        new EntityUpdateAdapter(database, 7);
        this.deleteByCidAndKeyStatement = new DeleteQuery(database, 6);
        this.deleteByCidStatement = new DeleteQuery(database, 7);
        // created but not kept
        new DeleteQuery(database, 8);
    }

    @Override
    public final Long E(Object j)
    {
        History history = (History) j;
        final AppDatabase __db = database;
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            // The Long from insert is returned only after the commit flag is set; if insert
            // throws, the finally ends the transaction without committing.
            final Long _result = insertAdapter.insert(history);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public final void F(Object j)
    {
        History history = (History) j;
        final AppDatabase __db = database;
        __db.beginTransaction();
        try {
            // Any database work that the superclass F does falls inside this transaction and
            // commits only when F returns normally.
            super.F(history);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public final void Z(Object j)
    {
        History history = (History) j;
        final AppDatabase __db = database;
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            // The update follows the same commit-or-roll-back pattern as E.
            updateAdapter.update(history);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    public final History findByCidAndKey(int cid, String key)
    {
        final String _query = "SELECT * FROM History WHERE cid = ? AND `key` = ?";
        // The SQL has two placeholders, so the pooled query is acquired with an argument count of
        // 2.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(2, _query);
        int _argIndex = 1;
        // cid goes to position 1 and key to position 2, the order of the ? marks in the WHERE
        // clause; the int widens to a long without loss.
        _statement.bindLong(_argIndex, cid);
        _argIndex = 2;
        // A null key binds SQL NULL, and key = NULL matches no row, so the method then returns
        // null.
        if (key == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, key);
        }
        final AppDatabase __db = database;
        // Main-thread calls are rejected before the query runs.
        __db.assertNotMainThread();
        final Cursor _cursor = __db.query(_statement, null);
        try {
            // Every column position is resolved once, before any row is read, instead of once per
            // field.
            final int _cursorIndexOfKey = util.CursorUtil.getColumnIndex(_cursor, "key");
            final int _cursorIndexOfVodPic = util.CursorUtil.getColumnIndex(_cursor, "vodPic");
            final int _cursorIndexOfVodName = util.CursorUtil.getColumnIndex(_cursor, "vodName");
            final int _cursorIndexOfVodFlag = util.CursorUtil.getColumnIndex(_cursor, "vodFlag");
            final int _cursorIndexOfVodRemarks = util.CursorUtil.getColumnIndex(_cursor, "vodRemarks");
            final int _cursorIndexOfEpisodeUrl = util.CursorUtil.getColumnIndex(_cursor, "episodeUrl");
            final int _cursorIndexOfEpisodeIndex = util.CursorUtil.getColumnIndex(_cursor, "episodeIndex");
            final int _cursorIndexOfEpisodeCount = util.CursorUtil.getColumnIndex(_cursor, "episodeCount");
            final int _cursorIndexOfRevSort = util.CursorUtil.getColumnIndex(_cursor, "revSort");
            final int _cursorIndexOfRevPlay = util.CursorUtil.getColumnIndex(_cursor, "revPlay");
            final int _cursorIndexOfCreateTime = util.CursorUtil.getColumnIndex(_cursor, "createTime");
            final int _cursorIndexOfOpening = util.CursorUtil.getColumnIndex(_cursor, "opening");
            final int _cursorIndexOfEnding = util.CursorUtil.getColumnIndex(_cursor, "ending");
            final int _cursorIndexOfPosition = util.CursorUtil.getColumnIndex(_cursor, "position");
            final int _cursorIndexOfDuration = util.CursorUtil.getColumnIndex(_cursor, "duration");
            final int _cursorIndexOfSpeed = util.CursorUtil.getColumnIndex(_cursor, "speed");
            final int _cursorIndexOfPlayer = util.CursorUtil.getColumnIndex(_cursor, "player");
            final int _cursorIndexOfScale = util.CursorUtil.getColumnIndex(_cursor, "scale");
            final int _cursorIndexOfCid = util.CursorUtil.getColumnIndex(_cursor, "cid");
            final History _result;
            // Only the first matching row is used; if more rows share this cid and key, the rest
            // are ignored.
            if (_cursor.moveToFirst()) {
                _result = new History();
                final String _tmpKey;
                // Text columns are checked with isNull first, so a SQL NULL becomes a Java null
                // without relying on getString for NULL values.
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                _result.setKey(_tmpKey);
                final String _tmpVodPic;
                if (_cursor.isNull(_cursorIndexOfVodPic)) {
                    _tmpVodPic = null;
                } else {
                    _tmpVodPic = _cursor.getString(_cursorIndexOfVodPic);
                }
                _result.setVodPic(_tmpVodPic);
                final String _tmpVodName;
                if (_cursor.isNull(_cursorIndexOfVodName)) {
                    _tmpVodName = null;
                } else {
                    _tmpVodName = _cursor.getString(_cursorIndexOfVodName);
                }
                _result.setVodName(_tmpVodName);
                final String _tmpVodFlag;
                if (_cursor.isNull(_cursorIndexOfVodFlag)) {
                    _tmpVodFlag = null;
                } else {
                    _tmpVodFlag = _cursor.getString(_cursorIndexOfVodFlag);
                }
                _result.setVodFlag(_tmpVodFlag);
                final String _tmpVodRemarks;
                if (_cursor.isNull(_cursorIndexOfVodRemarks)) {
                    _tmpVodRemarks = null;
                } else {
                    _tmpVodRemarks = _cursor.getString(_cursorIndexOfVodRemarks);
                }
                _result.setVodRemarks(_tmpVodRemarks);
                final String _tmpEpisodeUrl;
                if (_cursor.isNull(_cursorIndexOfEpisodeUrl)) {
                    _tmpEpisodeUrl = null;
                } else {
                    _tmpEpisodeUrl = _cursor.getString(_cursorIndexOfEpisodeUrl);
                }
                _result.setEpisodeUrl(_tmpEpisodeUrl);
                final int _tmpEpisodeIndex;
                // Numeric columns are read directly, with no isNull check.
                _tmpEpisodeIndex = _cursor.getInt(_cursorIndexOfEpisodeIndex);
                _result.setEpisodeIndex(_tmpEpisodeIndex);
                final int _tmpEpisodeCount;
                _tmpEpisodeCount = _cursor.getInt(_cursorIndexOfEpisodeCount);
                _result.setEpisodeCount(_tmpEpisodeCount);
                final boolean _tmpRevSort;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfRevSort);
                // SQLite stores the flag as an integer, and any nonzero value counts as true: 1
                // gives true and 0 gives false.
                _tmpRevSort = _tmp != 0;
                _result.setRevSort(_tmpRevSort);
                final boolean _tmpRevPlay;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfRevPlay);
                // Same integer-to-boolean rule as revSort.
                _tmpRevPlay = _tmp_1 != 0;
                _result.setRevPlay(_tmpRevPlay);
                final long _tmpCreateTime;
                // Time and position values are read with getLong, so they keep their full 64-bit
                // range instead of being cut to an int.
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _result.setCreateTime(_tmpCreateTime);
                final long _tmpOpening;
                _tmpOpening = _cursor.getLong(_cursorIndexOfOpening);
                _result.setOpening(_tmpOpening);
                final long _tmpEnding;
                _tmpEnding = _cursor.getLong(_cursorIndexOfEnding);
                _result.setEnding(_tmpEnding);
                final long _tmpPosition;
                _tmpPosition = _cursor.getLong(_cursorIndexOfPosition);
                _result.setPosition(_tmpPosition);
                final long _tmpDuration;
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                _result.setDuration(_tmpDuration);
                final float _tmpSpeed;
                // speed is the only column read as a float.
                _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
                _result.setSpeed(_tmpSpeed);
                final int _tmpPlayer;
                _tmpPlayer = _cursor.getInt(_cursorIndexOfPlayer);
                _result.setPlayer(_tmpPlayer);
                final int _tmpScale;
                _tmpScale = _cursor.getInt(_cursorIndexOfScale);
                _result.setScale(_tmpScale);
                final int _tmpCid;
                _tmpCid = _cursor.getInt(_cursorIndexOfCid);
                _result.setCid(_tmpCid);
            } else {
                // A missing row, for example an unknown cid, yields null rather than an empty
                // History.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released on the found path, on the
            // not-found path and if reading throws.
            _cursor.close();
            _statement.release();
        }
    }

    public final void deleteByCidAndKey(int cid, String key)
    {
        final AppDatabase __db = database;
        __db.assertNotMainThread();
        final SharedSQLiteStatement _stmt = deleteByCidAndKeyStatement;
        // The shared statement from DeleteQuery index 6 is taken here and handed back in the outer
        // finally, even if the delete fails.
        final SupportSQLiteStatement _stmtAquired = _stmt.acquire();
        int _argIndex = 1;
        // cid fills the first placeholder and key the second, in the order they appear in the
        // DELETE.
        _stmtAquired.bindLong(_argIndex, cid);
        _argIndex = 2;
        if (key == null) {
            _stmtAquired.bindNull(_argIndex);
        } else {
            _stmtAquired.bindString(_argIndex, key);
        }
        try {
            __db.beginTransaction();
            try {
                // The count of deleted rows is not returned, so deleting a cid and key that do not
                // exist is not an error.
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
     * Every History of one cid, the most recently watched first.
     */
    public final java.util.List<History> findByCid(int cid)
    {
        // One placeholder, bound to cid at position 1; the ORDER BY puts the largest createTime
        // first.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(1, "SELECT * FROM History WHERE cid = ? ORDER BY createTime DESC");
        _statement.bindLong(1, cid);
        final Cursor _cursor = database.query(_statement, null);
        try {
            // The list is sized to the row count, so a cid with no rows gives an empty list and
            // never null.
            final java.util.List<History> _result = new java.util.ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final History _item = new History();
                // Column positions are looked up by name for each row, and getColumnIndexOrThrow
                // throws IllegalArgumentException if the table lacks the column. Unlike
                // findByCidAndKey, text columns here are read without an isNull check.
                _item.setKey(_cursor.getString(_cursor.getColumnIndexOrThrow("key")));
                _item.setVodPic(_cursor.getString(_cursor.getColumnIndexOrThrow("vodPic")));
                _item.setVodName(_cursor.getString(_cursor.getColumnIndexOrThrow("vodName")));
                _item.setVodFlag(_cursor.getString(_cursor.getColumnIndexOrThrow("vodFlag")));
                _item.setVodRemarks(_cursor.getString(_cursor.getColumnIndexOrThrow("vodRemarks")));
                _item.setEpisodeUrl(_cursor.getString(_cursor.getColumnIndexOrThrow("episodeUrl")));
                _item.setEpisodeIndex(_cursor.getInt(_cursor.getColumnIndexOrThrow("episodeIndex")));
                _item.setEpisodeCount(_cursor.getInt(_cursor.getColumnIndexOrThrow("episodeCount")));
                // Nonzero integers become true, as in findByCidAndKey.
                _item.setRevSort(_cursor.getInt(_cursor.getColumnIndexOrThrow("revSort")) != 0);
                _item.setRevPlay(_cursor.getInt(_cursor.getColumnIndexOrThrow("revPlay")) != 0);
                _item.setCreateTime(_cursor.getLong(_cursor.getColumnIndexOrThrow("createTime")));
                _item.setOpening(_cursor.getLong(_cursor.getColumnIndexOrThrow("opening")));
                _item.setEnding(_cursor.getLong(_cursor.getColumnIndexOrThrow("ending")));
                _item.setPosition(_cursor.getLong(_cursor.getColumnIndexOrThrow("position")));
                _item.setDuration(_cursor.getLong(_cursor.getColumnIndexOrThrow("duration")));
                _item.setSpeed(_cursor.getFloat(_cursor.getColumnIndexOrThrow("speed")));
                _item.setPlayer(_cursor.getInt(_cursor.getColumnIndexOrThrow("player")));
                _item.setScale(_cursor.getInt(_cursor.getColumnIndexOrThrow("scale")));
                _item.setCid(_cursor.getInt(_cursor.getColumnIndexOrThrow("cid")));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even if building an item throws.
            _cursor.close();
            _statement.release();
        }
    }
}
