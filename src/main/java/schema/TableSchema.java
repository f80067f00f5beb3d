/*
 * Wraps Room's TableInfo so that a table's expected schema can be compared with the one read from
 * the database. The public constructor turns ColumnSchema and IndexSchema entries, or raw
 * TableInfo ones, into a TableInfo; read builds one from a live database; and equals, hashCode and
 * toString all defer to the wrapped TableInfo.
 */
package schema;

import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A table's schema: the expected one (built from ColumnSchema and IndexSchema) or the one read from
 * the database. Equality and text are Room's TableInfo ones.
 */
public final class TableSchema {
    public final TableInfo info;

    public TableSchema(String name, Map columns, Set foreignKeys, Set indices) {
        Map<String, TableInfo.Column> cols = new HashMap<>();
        for (Object o : columns.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            Object c = e.getValue();
            // A map value may be a ColumnSchema or a TableInfo.Column; any other type throws
            // ClassCastException.
            cols.put((String) e.getKey(), c instanceof ColumnSchema ? ((ColumnSchema) c).column : (TableInfo.Column) c);
        }
        Set<TableInfo.Index> idx = new HashSet<>();
        for (Object i : indices) {
            idx.add(i instanceof IndexSchema ? ((IndexSchema) i).index : (TableInfo.Index) i);
        }
        // The foreign keys are passed on unconverted, so the set must already hold
        // TableInfo.ForeignKey entries.
        info = new TableInfo(name, cols, (Set<TableInfo.ForeignKey>) foreignKeys, idx);
    }

    private TableSchema(TableInfo info) {
        this.info = info;
    }

    public static TableSchema read(SupportSQLiteDatabase db, String tableName) {
        return new TableSchema(TableInfo.read(db, tableName));
    }

    @Override
    public boolean equals(Object o) {
        // An expected schema equals a read one exactly when Room's TableInfo comparison finds that
        // the two match.
        return o instanceof TableSchema && info.equals(((TableSchema) o).info);
    }

    @Override
    public int hashCode() {
        return info.hashCode();
    }

    @Override
    public String toString() {
        return info.toString();
    }
}
