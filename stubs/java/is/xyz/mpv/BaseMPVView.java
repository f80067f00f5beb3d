// Stand-in for mpv-android's BaseMPVView (is.xyz.mpv, native, not served): a SurfaceView that owns
// one MPV engine, hands the surface to it and asks its subclass for options and observed
// properties.
package is.xyz.mpv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public abstract class BaseMPVView extends SurfaceView implements SurfaceHolder.Callback {
    private final MPV mpv = new MPV();

    public BaseMPVView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public MPV getMpv() {
        return mpv;
    }

    public abstract void initOptions();

    public abstract void postInitOptions();

    public abstract void observeProperties();

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mpv.attachSurface(holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mpv.setPropertyString("android-surface-size", width + "x" + height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mpv.detachSurface();
    }
}
