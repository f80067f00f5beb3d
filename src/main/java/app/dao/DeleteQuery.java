/*
 * Maps a small integer to one fixed DELETE statement, so every DAO builds its shared delete
 * statements from this one class and passes the index that selects its SQL.
 */
package app.dao;

import room.SharedSQLiteStatement;

import com.github.tvbox.osc.db.AppDatabase;

/**
 * Delete statements shared by the DAOs, chosen by index.
 */
public final class DeleteQuery
        extends SharedSQLiteStatement
{

    /**
     * Selects the SQL that createQuery returns; it is set once in the constructor and never
     * changed.
     */
    public final int queryIndex;

    public DeleteQuery(AppDatabase database, int index)
    {
        super(database);
        queryIndex = index;
    }

    @Override
    public final String createQuery() {
        final String _query;
        // Indexes 0 to 14 each have their own case, while 15 and any other value, even a negative
        // one, fall to the default Track delete. For example, DownloadDao passes 4 and gets the
        // delete by id, and index 3 empties the whole Device table.
        switch (queryIndex) {
            case 0 -> _query = "DELETE FROM Config WHERE url = ? AND type = ?";
            case 1 -> _query = "DELETE FROM Config WHERE url = ?";
            case 2 -> _query = "DELETE FROM Config WHERE type = ?";
            case 3 -> _query = "DELETE FROM Device";
            case 4 -> _query = "DELETE FROM Download WHERE id = ?";
            case 5 -> _query = "DELETE FROM Download";
            case 6 -> _query = "DELETE FROM History WHERE cid = ? AND `key` = ?";
            case 7 -> _query = "DELETE FROM History WHERE cid = ?";
            case 8 -> _query = "DELETE FROM History";
            case 9 -> _query = "DELETE FROM Keep WHERE type = 1 AND `key` = ?";
            case 10 -> _query = "DELETE FROM Keep WHERE type = 0 AND cid = ? AND `key` = ?";
            case 11 -> _query = "DELETE FROM Keep WHERE type = 0 AND cid = ?";
            case 12 -> _query = "DELETE FROM Keep WHERE type = 0";
            case 13 -> _query = "DELETE FROM PlayStatus WHERE vodName = ?";
            case 14 -> _query = "DELETE FROM TmdbHistory WHERE mediaKey = ?";
            default -> _query = "DELETE FROM Track WHERE `key` = ?";
        }
        return _query;
    }
}
