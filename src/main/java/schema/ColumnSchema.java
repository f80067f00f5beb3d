package schema;

import androidx.room.util.TableInfo;

/**
 * One expected column of a table, in the argument order the schema check writes it
 * (key position, origin, name, type, default, not-null); Room's TableInfo.Column does the compare.
 */
public final class ColumnSchema {
    public final TableInfo.Column column;

    public ColumnSchema(int primaryKeyPosition, int createdFrom, String name, String type, String defaultValue, boolean notNull) {
        column = new TableInfo.Column(name, type, notNull, primaryKeyPosition, defaultValue, createdFrom);
    }
}
