package app.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.github.tvbox.osc.db.AppDatabase;

import java.lang.reflect.Proxy;

import room.SharedSQLiteStatement;

/**
 * The INSERT statement of one entity table. Variants follow the tables in the order of
 * EntityUpdateAdapter (0 Config, 1 Device, 2 Download, 3 History, 4 Keep, 5 Live, 6 PlayStatus,
 * 7 Site, 8 TmdbHistory, 9 Track) and insert OR IGNORE, so a kept key gives -1 and the DAO's
 * insert-or-update then updates it; the one-argument form inserts Track rows OR REPLACE.
 * The columns and their binding are those of the table's update statement, whose SET list has
 * the same order; an id column given as 0 lets SQLite assign it.
 */
public final class EntityInsertAdapter extends SharedSQLiteStatement {

    private final EntityUpdateAdapter columns;
    private final String conflict;
    private int count;

    public EntityInsertAdapter(AppDatabase database, int variant) {
        super(database);
        this.columns = new EntityUpdateAdapter(database, variant * 2);
        this.conflict = "IGNORE";
    }

    public EntityInsertAdapter(AppDatabase database) {
        super(database);
        this.columns = new EntityUpdateAdapter(database, 18);
        this.conflict = "REPLACE";
    }

    @Override
    protected String createQuery() {
        // "UPDATE OR REPLACE `T` SET `a` = ?,`b` = ? WHERE ..." gives the table and its columns
        String update = columns.createQuery();
        String table = update.substring(update.indexOf('`'), update.indexOf(" SET "));
        String[] names = update.substring(update.indexOf(" SET ") + 5, update.indexOf(" WHERE ")).split(",");
        StringBuilder cols = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (String name : names) {
            String column = name.substring(0, name.indexOf(" = ?"));
            if (cols.length() > 0) {
                cols.append(',');
                values.append(',');
            }
            cols.append(column);
            values.append(column.equals("`id`") ? "nullif(?, 0)" : "?");
        }
        count = names.length;
        return "INSERT OR " + conflict + " INTO " + table + " (" + cols + ") VALUES (" + values + ")";
    }

    /**
     * Inserts the entity and gives its row id, -1 when it was ignored.
     */
    public Long insert(Object entity) {
        SupportSQLiteStatement statement = acquire();
        try {
            // the update binding also binds the WHERE key after the columns: those binds are dropped
            SupportSQLiteStatement values = (SupportSQLiteStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new java.lang.Class<?>[]{SupportSQLiteStatement.class},
                    (proxy, method, args) -> method.getName().startsWith("bind") && (int) args[0] > count ? null : method.invoke(statement, args));
            columns.bind(values, entity);
            return statement.executeInsert();
        } finally {
            release(statement);
        }
    }

    public Long x(Object entity) {
        return insert(entity);
    }
}
