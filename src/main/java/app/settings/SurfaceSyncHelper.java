/*
 * Wraps three single platform calls as static methods: building a SurfaceSyncGroup with a fixed
 * name, AudioTrack.Builder.setContext, and SurfaceView.setSurfaceLifecycle(2); the class holds no
 * state.
 */
package app.settings;

import android.content.Context;
import android.media.AudioTrack;
import android.view.SurfaceView;
import android.window.SurfaceSyncGroup;

public abstract class SurfaceSyncHelper {
    public static SurfaceSyncGroup createSurfaceSyncGroup() {
        return new SurfaceSyncGroup("exo-sync-b-334901521");
    }

    public static void setBuilderContext(AudioTrack.Builder builder, Context context) {
        builder.setContext(context);
    }

    public static void setSurfaceLifecycle(SurfaceView view) {
        view.setSurfaceLifecycle(2);
    }
}
