/*
 * Image-load target that puts a loaded or fallback picture into a player screen as its default
 * artwork. Each instance holds an activity and a kind tag set at construction. Kinds 0 and 1
 * expect a VideoActivity and differ only in whether onReady gets a Bitmap, which it wraps in a
 * BitmapDrawable, or a ready Drawable. Any other kind treats the activity as a LiveActivity. The
 * video kinds do nothing once the activity is no longer alive, and they also show or clear the
 * poster. The live branch sets artwork on both player views with no alive check.
 */
package app.ui.actions;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.ui.activity.LiveActivity;
import com.github.tvbox.osc.ui.activity.VideoActivity;
import app.base.BaseActivity;
import androidx.core.content.ContextCompat;
import image.ImageTarget;

import tv.danmaku.ijk.media.player.ui.IjkVideoView;

public final class ArtworkTarget extends ImageTarget {
    /**
     * Picks the branch in onReady and onFailed: 0 and 1 cast the activity to VideoActivity, any
     * other value casts it to LiveActivity, so a mismatched activity throws ClassCastException.
     */
    public final int kind;
    public final BaseActivity activity;

    public ArtworkTarget(BaseActivity activity, int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * The size-bound constructor passes width and height to the base target and always uses kind
     * 0, so its results are handled as Bitmaps.
     */
    public ArtworkTarget(VideoActivity activity, int width, int height) {
        super(width, height);
        this.kind = 0;
        this.activity = activity;
    }

    private void ignoreFailure(Drawable drawable) {
    }

    private void clearArtwork(Drawable drawable) {
    }

    private void showPlaceholder(Drawable drawable) {
    }

    @Override
    public final void onReady(Object resource) {
        BaseActivity target = activity;
        switch (kind) {
            case 0: {
                // Kind 0 assumes a Bitmap resource; delivering a Drawable with this kind would
                // fail the cast.
                final Bitmap bitmap = (Bitmap) resource;
                final VideoActivity activity = (VideoActivity) target;
                // A load can finish after the screen has closed; returning here keeps the code
                // away from a dead activity's views.
                if (!activity.isAlive()) {
                    return;
                }
                final BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
                // Both player views receive the same drawable before the poster is updated with
                // it.
                activity.getPlayerView().setDefaultArtwork(drawable);
                activity.binding.ijkView.setDefaultArtwork(drawable);
                VideoActivity.showPoster(activity, drawable);
                break;
            }
            case 1: {
                final Drawable drawable = (Drawable) resource;
                final VideoActivity activity = (VideoActivity) target;
                if (!activity.isAlive()) {
                    return;
                }
                activity.getPlayerView().setDefaultArtwork(drawable);
                activity.binding.ijkView.setDefaultArtwork(drawable);
                VideoActivity.showPoster(activity, drawable);
                break;
            }
            default: {
                final Drawable drawable = (Drawable) resource;
                final LiveActivity activity = (LiveActivity) target;
                activity.getPlayerView().setDefaultArtwork(drawable);
                ((IjkVideoView) activity.binding.ijkView).setDefaultArtwork(drawable);
                break;
            }
        }
    }

    @Override
    public final void onFailed(Drawable drawable) {
        BaseActivity target = activity;
        switch (kind) {
            case 0: {
                final VideoActivity activity = (VideoActivity) target;
                if (activity.isAlive()) {
                    if (drawable == null) {
                        // When no error drawable is supplied, the app icon is used instead, so the
                        // views get an image rather than null; the poster is then cleared instead
                        // of shown.
                        drawable = ContextCompat.getDrawable(App.instance, R.drawable.app_icon);
                    }
                    activity.getPlayerView().setDefaultArtwork(drawable);
                    activity.binding.ijkView.setDefaultArtwork(drawable);
                    activity.clearPoster();
                }
                break;
            }
            case 1: {
                final VideoActivity activity = (VideoActivity) target;
                if (activity.isAlive()) {
                    if (drawable == null) {
                        drawable = ContextCompat.getDrawable(App.instance, R.drawable.app_icon);
                    }
                    activity.getPlayerView().setDefaultArtwork(drawable);
                    activity.binding.ijkView.setDefaultArtwork(drawable);
                    activity.clearPoster();
                }
                break;
            }
            default: {
                final LiveActivity activity = (LiveActivity) target;
                activity.getPlayerView().setDefaultArtwork(drawable);
                ((IjkVideoView) activity.binding.ijkView).setDefaultArtwork(drawable);
                break;
            }
        }
    }

    @Override
    public final void onCleared(Drawable drawable) {
    }
}
