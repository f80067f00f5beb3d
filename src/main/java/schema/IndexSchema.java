package schema;

import androidx.room.util.TableInfo;

import java.util.List;

/** One expected index of a table (name, unique, columns, orders), held as Room's TableInfo.Index. */
public final class IndexSchema {
    public final TableInfo.Index index;

    public IndexSchema(String name, boolean unique, List<String> columns, List<String> orders) {
        index = new TableInfo.Index(name, unique, columns, orders);
    }
}
