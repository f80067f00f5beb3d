/*
 * Keeps a SQL string and its arguments in a plain array, so a query can be filled in before any
 * database program exists; bindTo later replays every stored argument onto the real program
 * through the bind call that matches its type.
 */
package room;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.Arrays;

/**
 * A query with its arguments bound by index (1-based), handed to RoomDatabase.query.
 */
public class RoomSQLiteQuery implements SupportSQLiteQuery, SupportSQLiteProgram {

    private final String sql;
    /**
     * Slot i holds the argument for 1-based index i + 1; the length is fixed at argCount, so
     * binding index 0 or beyond argCount throws ArrayIndexOutOfBoundsException.
     */
    private final Object[] args;

    protected RoomSQLiteQuery(int argCount, String sql) {
        this.sql = sql;
        this.args = new Object[argCount];
    }

    /**
     * Each call makes a new object.
     */
    public static RoomSQLiteQuery acquire(int argCount, String sql) {
        return new RoomSQLiteQuery(argCount, sql);
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public int getArgCount() {
        return args.length;
    }

    @Override
    public void bindTo(SupportSQLiteProgram program) {
        // Every slot is replayed, and one never bound goes out as null.
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            // The bind methods store only null, Long, Double, String or byte[], so the last branch
            // sees a String; for example bindLong(2, 7) keeps 7L in args[1] and is replayed as
            // bindLong(2, 7).
            if (arg == null) program.bindNull(i + 1);
            else if (arg instanceof Long) program.bindLong(i + 1, (Long) arg);
            else if (arg instanceof Double) program.bindDouble(i + 1, (Double) arg);
            else if (arg instanceof byte[]) program.bindBlob(i + 1, (byte[]) arg);
            else program.bindString(i + 1, (String) arg);
        }
    }

    @Override
    public void bindNull(int index) {
        args[index - 1] = null;
    }

    @Override
    public void bindLong(int index, long value) {
        args[index - 1] = value;
    }

    @Override
    public void bindDouble(int index, double value) {
        args[index - 1] = value;
    }

    @Override
    public void bindString(int index, String value) {
        args[index - 1] = value;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        args[index - 1] = value;
    }

    @Override
    public void clearBindings() {
        Arrays.fill(args, null);
    }

    @Override
    public void close() {
    }

    /**
     * Drops the bound arguments once the query's cursor is closed.
     */
    public void release() {
        // This only clears the arguments, so the same object can be bound again and reused.
        clearBindings();
    }
}
