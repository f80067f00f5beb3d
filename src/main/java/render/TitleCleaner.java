package render;

import android.view.Surface;

import com.github.tvbox.osc.player.exo.CustomExoView;

/**
 * The video output state of a player screen: its surface, whether the surface was reported to
 * the listener, the frame counters and the fragment that shows it.
 */
public final class TitleCleaner {

    public interface EventListener {
        void onSurfaceSet(Surface surface);
    }

    public CustomExoView playerFragment;
    public Surface surface;
    public boolean surfaceReported;
    public EventListener eventListener;
    public int droppedFrames;
    public int renderedFrames;

    public void updateFrameCounts(int dropped, int rendered) {
        droppedFrames += dropped;
        renderedFrames += rendered;
    }
}
