package compat;

import android.window.SurfaceSyncGroup;

/** Creates the sync group that joins a surface change to the next frame of the window (API 34). */
public final class SyncGroups {

    public static SurfaceSyncGroup create() {
        return new SurfaceSyncGroup("exo-sync-b-334901521");
    }
}
