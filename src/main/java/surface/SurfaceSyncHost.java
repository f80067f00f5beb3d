package surface;

import android.window.SurfaceSyncGroup;

/** Holds the sync group of the surface change in progress. */
public final class SurfaceSyncHost {
    public SurfaceSyncGroup syncGroup;
}
