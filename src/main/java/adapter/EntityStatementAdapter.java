package adapter;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import room.SharedSQLiteStatement;

/**
 * A shared UPDATE statement of one entity table: bind fills the row's values, update (also w)
 * runs it and gives the number of rows changed.
 */
public abstract class EntityStatementAdapter extends SharedSQLiteStatement {

    public EntityStatementAdapter(RoomDatabase database) {
        super(database);
    }

    public abstract void bind(SupportSQLiteStatement statement, Object entity);

    public final int update(Object entity) {
        SupportSQLiteStatement statement = acquire();
        try {
            bind(statement, entity);
            return statement.executeUpdateDelete();
        } finally {
            release(statement);
        }
    }

    public final int w(Object entity) {
        return update(entity);
    }
}
