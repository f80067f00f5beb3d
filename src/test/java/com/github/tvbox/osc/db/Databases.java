package com.github.tvbox.osc.db;

import java.lang.reflect.Field;

/** Drops the app's open database, as when the app is started again (the file stays). */
public final class Databases {

    private Databases() {
    }

    public static void reopen() throws Exception {
        Field field = AppDatabase.class.getDeclaredField("instance");
        field.setAccessible(true);
        AppDatabase db = (AppDatabase) field.get(null);
        if (db != null) db.close();
        field.set(null, null);
    }
}
