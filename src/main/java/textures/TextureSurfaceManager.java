package textures;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.util.concurrent.CopyOnWriteArrayList;

/** The current output texture and its surface, and the player listeners told when they change. */
public final class TextureSurfaceManager {
    public SurfaceTexture texture;
    public Surface surface;
    public final CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<>();
}
