/*
 * Android starts content providers before calling the Application's onCreate, so this provider
 * uses that hook to install the crash handler early. The query, getType, insert, delete and update
 * methods return null or 0.
 */
package app.ui.actions;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Installs the crash catcher (CrashCatcher) when the app's process starts; it serves no data.
 */
public final class CrashInitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // getApplicationContext gives the process's Application. install uses it to read
        // preferences and to start the crash screen.
        CrashCatcher.instance.install((Application) getContext().getApplicationContext());
        // Returning true reports that the provider loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
