/*
 * Reports what the current player is doing as JSON at /media. The static helpers take the player
 * from the server's shared player field and query its media session controller. serve reads
 * playback state and metadata from that controller, fills in defaults where either is missing, and
 * adds the server's current title and episode. When there is no player or no media session, it
 * answers with an empty JSON object.
 */
package app.server;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import fi.iki.elonen.NanoHTTPD;

import java.util.HashMap;

import app.server.AppServer;
import app.http.ResponseFactory;
import app.playback2.PlayerController;

public final class MediaInfoHandler implements Route {

    /**
     * Casts the server's player field without a null check. The two helpers below then dereference
     * the player and its session directly, so they expect both to be present.
     */
    public static PlayerController getPlayer() {
        return (PlayerController) AppServer.instance.player;
    }

    public static PlaybackStateCompat getPlaybackState() {
        return getPlayer().mediaSession.getController().getPlaybackState();
    }

    public static MediaMetadataCompat getCurrentMetadata() {
        return getPlayer().mediaSession.getController().getMetadata();
    }

    @Override
    public final boolean matches(String uri) {
        return "/media".equals(uri);
    }

    @Override
    public final NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session, String uri, HashMap urlParams) {
        JsonObject obj = new JsonObject();
        // State and metadata are each read once but separately, so fields may come from slightly
        // different moments of playback.
        PlayerController player = getPlayer();
        // A missing player and a player without a session are handled the same way, both producing
        // {}.
        MediaSessionCompat mediaSession = player == null ? null : player.mediaSession;
        if (mediaSession != null) {
            PlaybackStateCompat state = mediaSession.getController().getPlaybackState();
            MediaMetadataCompat metadata = mediaSession.getController().getMetadata();
            String url = player.url;
            obj.addProperty("url", TextUtils.isEmpty(url) ? "" : url);
            // When playback state is missing, state, speed and position are each reported as -1.
            // When metadata is missing, duration is reported as -1.
            obj.addProperty("state", state == null ? -1 : state.getState());
            obj.addProperty("speed", state == null ? -1.0F : state.getPlaybackSpeed());
            // Title and artist become an empty string when metadata is missing or the value is
            // empty. Artwork becomes an empty string only when metadata itself is missing.
            obj.addProperty("title", metadata != null && !TextUtils.isEmpty(metadata.getString("android.media.metadata.TITLE")) ? metadata.getString("android.media.metadata.TITLE") : "");
            obj.addProperty("artist", metadata != null && !TextUtils.isEmpty(metadata.getString("android.media.metadata.ARTIST")) ? metadata.getString("android.media.metadata.ARTIST") : "");
            obj.addProperty("artwork", metadata != null ? metadata.getString("android.media.metadata.ART_URI") : "");
            obj.addProperty("duration", metadata == null ? -1L : metadata.getLong("android.media.metadata.DURATION"));
            obj.addProperty("position", state != null ? state.getPosition() : -1L);
            obj.addProperty("currentTitle", AppServer.instance.name);
            obj.addProperty("currentEpisode", AppServer.instance.episode);
            obj.addProperty("isCasting", false);
            return ResponseFactory.json(obj.toString());
        } else {
            return ResponseFactory.json("{}");
        }
    }
}
