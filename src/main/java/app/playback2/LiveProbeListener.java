/*
 * Watches one probe player on behalf of a LiveLineProbe and reports back only while it is still
 * the current listener for that probe. The constructor takes the probe's player and generation at
 * that moment, and isCurrent compares them with the probe's live values, so callbacks from a
 * replaced player or an earlier run are dropped. Only three callbacks do anything. Reaching the
 * ready state or seeing tracks calls LiveLineProbe.onReady. An error either retries the same item
 * with a MIME type chosen from the error code, or logs and fails the probe.
 */
package app.playback2;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import app.player.PlayerUtils;

import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;

import com.google.common.collect.ImmutableList;

import java.util.List;

public final class LiveProbeListener implements Player.Listener {
    /**
     * Taken from the request when the listener is built, so a later change of request.player makes
     * this listener stale.
     */
    public final ExoPlayer player;
    /**
     * Generation of the run this listener belongs to, compared against request.generation by
     * isCurrent.
     */
    public final int token;
    public final LiveLineProbe request;

    public LiveProbeListener(LiveLineProbe request) {
        this.request = request;
        this.player = request.player;
        this.token = request.generation;
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean z) {
    }

    @Override
    public final void onRenderedFirstFrame() {
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        // A stale listener must not fail the probe or restart a player that a newer run now owns.
        if (!isCurrent()) {
            return;
        }
        LiveLineProbe request = this.request;
        MediaItem item = request.player.getCurrentMediaItem();
        if (item != null) {
            MediaItem.LocalConfiguration properties = item.localConfiguration;

            if (properties != null) {
                int code = error.errorCode;
                String type = properties.mimeType;
                // No type was given and the source could not be parsed: retry once with a type chosen from the error code
                if ((type == null || type.isEmpty()) && (code == 3003 || code == 3001)) {
                    // The retry needs an item whose localConfiguration has no MIME type. If
                    // mimeTypeForHttpCode returns a non-empty type, a second parse error on the
                    // rebuilt item reaches the failure path instead of looping.
                    ExoPlayer probePlayer = request.player;
                    MediaItem.Builder builder = item.buildUpon();
                    // The retry item differs from the failed one only in the type derived from
                    // the error code.
                    builder.setMimeType(PlayerUtils.mimeTypeForHttpCode(error.errorCode));
                    MediaItem retryItem = builder.build();
                    List retryItems = ImmutableList.of(retryItem);
                    // Passing true resets the position, so the rebuilt item replaces the failed
                    // playlist and starts from its default position; prepare then loads it again,
                    // and the return keeps fail() from running.
                    probePlayer.setMediaItems(retryItems, true);
                    request.player.prepare();
                    return;
                }
            }
        }
        // Reached when there is no current item, no local configuration, a type was already set,
        // or the code is not 3001 or 3003; the line and code are logged before the probe is
        // failed.
        s4.b_2.b("LiveLineProbe").D(5, "probe player error line=" + request.line + ", code=" + error.errorCode);
        request.fail();
    }

    @Override
    public final void onSurfaceSizeChanged(int i, int i1) {
    }

    @Override
    public final void onAvailableCommandsChanged(Player.Commands g) {
    }

    @Override
    public final void onEvents(Player target, Player.Events events) {
    }

    @Override
    public final void onMediaMetadataChanged(MediaMetadata timeline) {
    }

    @Override
    public final void onTracksChanged(Tracks state) {
        // onReady can run from both this callback and onPlaybackStateChanged for the same run.
        if (isCurrent()) {
            LiveLineProbe.onReady(request);
        }
    }

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int i) {
    }

    @Override
    public final void onTrackSelectionParametersChanged(TrackSelectionParameters value) {
    }

    @Override
    public final void onIsPlayingChanged(boolean b) {
    }

    @Override
    public final void onVideoSizeChanged(VideoSize value) {
    }

    @Override
    public final void onAudioSessionIdChanged(int i) {
    }

    @Override
    public final void onPlayerErrorChanged(PlaybackException error) {
    }

    @Override
    public final void onRepeatModeChanged(int i) {
    }

    // True while this listener still belongs to the probe's current player and run
    public final boolean isCurrent() {
        // All three checks must pass. For example, a listener built with token 4 returns false
        // once request.generation becomes 5, even if the player is unchanged.
        LiveLineProbe request = this.request;
        return !request.released
                && this.token == request.generation
                && this.player == request.player;
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int i) {
    }

    @Override
    public final void onDeviceInfoChanged(DeviceInfo mediaMetadata) {
    }

    @Override
    public final void onIsLoadingChanged(boolean b) {
    }

    public final void k() {
    }

    @Override
    public final void onSkipSilenceEnabledChanged(boolean b) {
    }

    @Override
    public final void onCues(List list) {
    }

    @Override
    public final void onMetadata(Metadata metadata) {
    }

    @Override
    public final void onDeviceVolumeChanged(int i, boolean b) {
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean b, int i) {
    }

    @Override
    public final void onVolumeChanged(float f) {
    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaItem, int i) {
    }

    @Override
    public final void onPositionDiscontinuity(int i) {
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        // Other states are ignored here.
        if (state == Player.STATE_READY && isCurrent()) {
            // Ready is reported only for STATE_READY, and only if this listener is still current.
            LiveLineProbe.onReady(request);
        }
    }

    @Override
    public final void onCues(CueGroup newCues) {
    }
}
