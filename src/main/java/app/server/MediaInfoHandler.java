package app.server;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import fi.iki.elonen.NanoHTTPD;

import java.util.HashMap;

import app.server.AppServer;
import app.server.ServerAddress;
import app.http.ResponseFactory;
import app.playback2.PlayerController;

public final class MediaInfoHandler implements Route {

    public static PlayerController getPlayer() {
        ServerAddress serverAddress = AppServer.instance;
        return (PlayerController) AppServer.instance.player;
    }

    /**
     * Extra binder first, else the framework state is copied field by field. This returns null
     * when the framework has no state.
     */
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
        ServerAddress serverAddress = AppServer.instance;
        // The getters are called again for each field, so fields may come from slightly different
        // moments of playback.
        if (getPlayer() != null && getPlayer().mediaSession != null) {
            obj.addProperty("url", TextUtils.isEmpty(getPlayer().url) ? "" : getPlayer().url);
            // With no state, state, speed and position are -1. With no metadata, duration is -1;
            // metadata without a duration key gives 0.
            obj.addProperty("state", getPlaybackState() == null ? -1 : getPlaybackState().getState());
            obj.addProperty("speed", getPlaybackState() == null ? -1.0F : getPlaybackState().getPlaybackSpeed());
            obj.addProperty("title", getCurrentMetadata() != null && !TextUtils.isEmpty(getCurrentMetadata().getString("android.media.metadata.TITLE")) ? getCurrentMetadata().getString("android.media.metadata.TITLE") : "");
            obj.addProperty("artist", getCurrentMetadata() != null && !TextUtils.isEmpty(getCurrentMetadata().getString("android.media.metadata.ARTIST")) ? getCurrentMetadata().getString("android.media.metadata.ARTIST") : "");
            // Unlike title and artist, artwork is not defaulted to "". A missing art URI becomes
            // JSON null.
            obj.addProperty("artwork", getCurrentMetadata() != null ? getCurrentMetadata().getString("android.media.metadata.ART_URI") : "");
            obj.addProperty("duration", getCurrentMetadata() == null ? -1L : getCurrentMetadata().getLong("android.media.metadata.DURATION"));
            obj.addProperty("position", getPlaybackState() != null ? getPlaybackState().getPosition() : -1L);
            obj.addProperty("currentTitle", AppServer.instance.name);
            obj.addProperty("currentEpisode", AppServer.instance.episode);
            obj.addProperty("isCasting", false);
            return ResponseFactory.json(obj.toString());
        } else {
            // With no player or no media session, the reply is an empty JSON object.
            return ResponseFactory.json("{}");
        }
    }
}
