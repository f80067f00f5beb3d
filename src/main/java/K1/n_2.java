package K1;

import room.RoomSQLiteQuery;

/**
 * The DAOs' query under its short names: a acquires, j binds NULL, d a string, o a number, c
 * releases.
 */
public final class n_2 extends RoomSQLiteQuery {

    private n_2(int argCount, String sql) {
        super(argCount, sql);
    }

    public static n_2 a(int argCount, String sql) {
        return new n_2(argCount, sql);
    }

    public void j(int index) {
        bindNull(index);
    }

    public void d(int index, String value) {
        bindString(index, value);
    }

    public void o(int index, long value) {
        bindLong(index, value);
    }

    public void c() {
        release();
    }
}
