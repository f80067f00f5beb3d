package tv.danmaku.ijk.media.player.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The mpv/ijk player view of the video screen. Here: the view itself and the artwork shown
 * while audio plays (setDefaultArtwork).
 */
public class IjkVideoView extends FrameLayout {
    private ImageView artwork;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultArtwork(Drawable drawable) {
        if (artwork == null) {
            artwork = new ImageView(getContext());
            artwork.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(artwork, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        artwork.setImageDrawable(drawable);
    }
}
