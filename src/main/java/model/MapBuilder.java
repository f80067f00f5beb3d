package model;

import java.util.HashMap;
import java.util.Map;

/** Collects the entries of a map that is then frozen (DbSchemaHelper copies them). */
public final class MapBuilder {
    public final Map<Object, Object> entries = new HashMap<>();
}
