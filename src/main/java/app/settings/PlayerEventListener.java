/*
 * Updates the playerView it was built with when its callbacks arrive; most callbacks are empty. E
 * re-syncs the SurfaceView on API 34, and L decides whether refreshTracks runs. M, q and v hide
 * the controller during ads or else allow it to show, a updates the aspect ratio, x hands cues to
 * the subtitle view, k hides the shutter, and a click toggles the controller.
 * ControlsAnimator.setState reaches playerView.updateControllerState through this class.
 */
package app.settings;

import android.os.Build;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import androidx.media3.ui.SubtitleView;

import app.dispatch.DispatchTask;
import app.surface.SurfaceSyncCompat;
import app.tasks.ViewTask;
import com.github.tvbox.osc.player.exo.CustomExoView;

import java.util.List;

import l0.Y_2;
import l0.d0_2;
import l0.f0_2;
import l0.j0_2;

public final class PlayerEventListener implements l0.Q_2, View.OnClickListener, GenerationTask, MatchCacheEntry {
    /**
     * Holds the id of the period last seen while D().a was non-empty, or null. L uses it to skip
     * refreshTracks while that period's window is still the current y().
     */
    public Object lastKnownPeriodId;
    public final FullscreenPlayerFragment playerView;
    public final l0.W_2 period;

    public PlayerEventListener(CustomExoView customExoView) {
        this.playerView = customExoView;
        this.period = new l0.W_2();
    }

    @Override
    public final void B(boolean isPlaying) {

    }

    @Override
    public final void C() {

    }

    @Override
    public final void D(l0.L_2 l_2) {

    }

    @Override
    public final void E(int newWidth, int newHeight) {
        // Acts only on API level 34 with a SurfaceView and surfaceSyncEnabled. The DispatchTask is
        // posted to the handler instead of running inside this callback, and the new size is not
        // passed on.
        if (Build.VERSION.SDK_INT == 34) {
            FullscreenPlayerFragment player = this.playerView;
            if (player.surfaceView instanceof SurfaceView && player.surfaceSyncEnabled) {
                SurfaceSyncCompat surfaceSync = player.surfaceSync;
                Handler handler = player.handler;
                SurfaceView surfaceView = (SurfaceView) player.surfaceView;
                ViewTask task = new ViewTask(7, (CustomExoView) player);
                handler.post(new DispatchTask(surfaceSync, surfaceView, task, 2));
            }
        }
    }

    @Override
    public final void F(l0.G listMetadata) {

    }

    @Override
    public final void H(l0.T_2 player, l0.P_2 events) {

    }

    @Override
    public final void J(l0.M_2 metadata) {

    }

    @Override
    public final void L(f0_2 tracks) {
        FullscreenPlayerFragment view = this.playerView;
        l0.T_2 player = view.player;
        // view.player must be non-null here, and the same object is cast to both b1.d_2 and
        // w0.D_2, so it must implement both.
        b1.d_2 basePlayer = (b1.d_2) player;
        Y_2 timeline;
        if (basePlayer.d(17)) {
            timeline = ((w0.D_2) player).C();
        } else {
            timeline = Y_2.a;
        }
        // Remember the current period so track updates are skipped while it keeps playing
        if (!timeline.q()) {
            boolean available = basePlayer.d(30);
            w0.D_2 exoPlayer;
            if (available && !(exoPlayer = (w0.D_2) player).D().a.isEmpty()) {
                this.lastKnownPeriodId = timeline.g(exoPlayer.z(), this.period, true).b;
            } else {
                Object lastId = this.lastKnownPeriodId;
                if (lastId != null) {
                    // Example: the stored id maps to period 3, whose window c_2 is 1. If y()
                    // returns 1, L returns without refreshing. If y() returns 2, or the id is no
                    // longer found (-1), the id is cleared and refreshTracks runs.
                    int periodIndex = timeline.b(lastId);
                    if (periodIndex != -1) {
                        int windowIndex = timeline.g(periodIndex, this.period, false).c_2;
                        if (((w0.D_2) player).y() == windowIndex) {
                            return;
                        }
                    }
                    this.lastKnownPeriodId = null;
                }
            }
        } else {
            this.lastKnownPeriodId = null;
        }
        view.refreshTracks(false);
    }

    @Override
    public final void M(int reason, l0.S_2 oldPosition, l0.S_2 newPosition) {
        FullscreenPlayerFragment view = this.playerView;
        // M ignores its reason and positions. It hides the controller only while an ad is playing
        // and hideDuringAds is set; with a null controller it does nothing.
        if (view.isAdPlaying() && view.hideDuringAds) {
            NetworkState controller = view.controller;
            if (controller != null) {
                controller.hide();
            }
        }
    }

    @Override
    public final void N(d0_2 d0) {

    }

    @Override
    public final void O(boolean isPlaying) {

    }

    @Override
    public final void a(j0_2 videoSize) {
        // Sizes equal to j0_2.d are ignored, as are calls while player is null or I() returns 1.
        if (!videoSize.equals(j0_2.d)) {
            FullscreenPlayerFragment view = this.playerView;
            l0.T_2 player = view.player;
            if (player != null && ((w0.D_2) player).I() != 1) {
                view.updateAspectRatio();
            }
        }
    }

    @Override
    public final void b(int sessionId) {

    }

    @Override
    public final void c(l0.L_2 newPlaybackParameters) {

    }

    @Override
    public final void d(int value) {

    }

    @Override
    public final void g(int state) {

    }

    @Override
    public final void h(l0.O_2 playbackException) {

    }

    @Override
    public final void j(boolean isLoading) {

    }

    @Override
    public final void m(boolean p0) {

    }

    @Override
    public final void n(List list) {

    }

    @Override
    public final void o(l0.I_2 p0) {

    }

    @Override
    public final void onClick(View view) {
        this.playerView.toggleController();
    }

    @Override
    public final void p(int p0, boolean p1) {

    }

    @Override
    public final void q(int p0, boolean p1) {
        FullscreenPlayerFragment view = this.playerView;
        // q and v follow the same steps: first refresh the buffering state, then hide the
        // controller during ads when hideDuringAds is set, or else run maybeShowController(false).
        // v also refreshes the error message.
        view.updateBuffering();
        if (view.isAdPlaying() && view.hideDuringAds) {
            NetworkState controller = view.controller;
            if (controller != null) {
                controller.hide();
            }
        } else {
            view.maybeShowController(false);
        }
    }

    @Override
    public final void s(l0.D_2 p0, int p1) {

    }

    @Override
    public final void t(int p0) {

    }

    @Override
    public final void v(int p0) {
        FullscreenPlayerFragment view = this.playerView;
        view.updateBuffering();
        view.updateErrorMessage();
        if (view.isAdPlaying() && view.hideDuringAds) {
            NetworkState controller = view.controller;
            if (controller != null) {
                controller.hide();
            }
        } else {
            view.maybeShowController(false);
        }
    }

    @Override
    public final void x(n0.c cueGroup) {
        SubtitleView subtitleView = this.playerView.subtitleView;
        if (subtitleView != null) {
            // Cues from cueGroup.a are passed through unchanged; without a subtitleView they are
            // dropped.
            subtitleView.setCues(cueGroup.a);
        }
    }

    @Override
    public final void k() {
        FullscreenPlayerFragment view = this.playerView;
        View shutter = view.shutterView;
        // A null shutterView makes k a no-op, so imageView and artwork are touched only along with
        // the shutter. INVISIBLE keeps the shutter's layout space.
        if (shutter != null) {
            shutter.setVisibility(4);
            if (view.hasImageOutput()) {
                ImageView image = view.imageView;
                if (image != null) {
                    image.setVisibility(4);
                }
            } else {
                view.hideArtwork();
            }
        }
    }

    @Override
    public final void r(float volume) {

    }
}
