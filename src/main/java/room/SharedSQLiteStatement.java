package room;

import androidx.room.RoomDatabase;

import P1.j_2;

/**
 * Room's shared statement (one compiled statement reused by a DAO), with the short names the
 * DAOs also call: a acquires, q releases.
 */
public abstract class SharedSQLiteStatement extends androidx.room.SharedSQLiteStatement {

    public SharedSQLiteStatement(RoomDatabase database) {
        super(database);
    }

    public final j_2 a() {
        return new j_2(acquire());
    }

    public final void q(j_2 statement) {
        release(statement.statement);
    }
}
