package app.server;

import android.media.MediaMetadata;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat$MediaControllerImplApi21;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.MediaSessionCompat$Token;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.media.session.PlaybackStateCompat$Api21Impl;
import android.support.v4.media.session.PlaybackStateCompat$Api22Impl;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;

import fi.iki.elonen.NanoHTTPD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.media.ControllerWrapper;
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
        MediaControllerCompat$MediaControllerImplApi21 mediaControllerImplApi21 =
                (MediaControllerCompat$MediaControllerImplApi21) ((ControllerWrapper) getPlayer().mediaSession.controller).impl;
        MediaSessionCompat$Token sessionToken = mediaControllerImplApi21.mSessionToken;
        // Prefer the session's extra binder; fall back to the framework controller
        if (sessionToken.getExtraBinder() != null) {
            try {
                // If the extra binder returns null, that null is returned without trying the
                // framework controller. Only a RemoteException falls through to it.
                return sessionToken.getExtraBinder().getPlaybackState();
            } catch (RemoteException e) {
                Log.e("MediaControllerCompat", "Dead object in getPlaybackState.", e);
            }
        }

        PlaybackState stateObj = mediaControllerImplApi21.mControllerFwk.getPlaybackState();
        PlaybackStateCompat compat = null;
        if (stateObj != null) {
            List<PlaybackState.CustomAction> list = PlaybackStateCompat$Api21Impl.getCustomActions(stateObj);
            List<PlaybackStateCompat.CustomAction> customActions = null;
            if (list != null) {
                customActions = new ArrayList<>(list.size());

                for (PlaybackState.CustomAction stateCustomAction : list) {
                    PlaybackStateCompat.CustomAction customAction = null;
                    if (stateCustomAction != null) {
                        Bundle actionExtras = PlaybackStateCompat$Api21Impl.getExtras(stateCustomAction);
                        // Each Bundle gets the app class loader before it is handed on, so its
                        // values can be unparcelled.
                        MediaSessionCompat.ensureClassLoader(actionExtras);
                        customAction = new PlaybackStateCompat.CustomAction(PlaybackStateCompat$Api21Impl.getAction(stateCustomAction), PlaybackStateCompat$Api21Impl.getName(stateCustomAction), PlaybackStateCompat$Api21Impl.getIcon(stateCustomAction), actionExtras);
                        customAction.mCustomActionFwk = stateCustomAction;
                    }

                    // A null framework action stays a null entry, so the list keeps the
                    // framework's size and order.
                    customActions.add(customAction);
                }
            }

            Bundle extras = PlaybackStateCompat$Api22Impl.getExtras(stateObj);
            MediaSessionCompat.ensureClassLoader(extras);
            // The framework state has no error code to read, so 0 is passed in that slot.
            compat = new PlaybackStateCompat(
                    PlaybackStateCompat$Api21Impl.getState(stateObj),
                    PlaybackStateCompat$Api21Impl.getPosition(stateObj),
                    PlaybackStateCompat$Api21Impl.getBufferedPosition(stateObj),
                    PlaybackStateCompat$Api21Impl.getPlaybackSpeed(stateObj),
                    PlaybackStateCompat$Api21Impl.getActions(stateObj),
                    0,
                    PlaybackStateCompat$Api21Impl.getErrorMessage(stateObj),
                    PlaybackStateCompat$Api21Impl.getLastPositionUpdateTime(stateObj),
                    customActions,
                    PlaybackStateCompat$Api21Impl.getActiveQueueItemId(stateObj),
                    extras);
            // The source framework object is kept alongside the copy.
            compat.mStateFwk = stateObj;
        }

        return compat;
    }

    public static MediaMetadataCompat getCurrentMetadata() {
        MediaMetadata metadataObj = ((MediaControllerCompat$MediaControllerImplApi21) ((ControllerWrapper) getPlayer().mediaSession.controller).impl).mControllerFwk.getMetadata();
        MediaMetadataCompat compat;
        if (metadataObj != null) {
            // Convert the framework metadata through a parcel round trip
            Parcel parcel = Parcel.obtain();
            metadataObj.writeToParcel(parcel, 0);
            // The parcel is rewound to the start. Without this, createFromParcel would read after
            // the written data.
            parcel.setDataPosition(0);
            compat = MediaMetadataCompat.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            compat.mMetadataFwk = metadataObj;
        } else {
            compat = null;
        }

        return compat;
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
            obj.addProperty("state", getPlaybackState() == null ? -1 : getPlaybackState().mState);
            obj.addProperty("speed", getPlaybackState() == null ? -1.0F : getPlaybackState().mSpeed);
            obj.addProperty("title", getCurrentMetadata() != null && !TextUtils.isEmpty(getCurrentMetadata().getString("android.media.metadata.TITLE")) ? getCurrentMetadata().getString("android.media.metadata.TITLE") : "");
            obj.addProperty("artist", getCurrentMetadata() != null && !TextUtils.isEmpty(getCurrentMetadata().getString("android.media.metadata.ARTIST")) ? getCurrentMetadata().getString("android.media.metadata.ARTIST") : "");
            // Unlike title and artist, artwork is not defaulted to "". A missing art URI becomes
            // JSON null.
            obj.addProperty("artwork", getCurrentMetadata() != null ? getCurrentMetadata().getString("android.media.metadata.ART_URI") : "");
            obj.addProperty("duration", getCurrentMetadata() == null ? -1L : getCurrentMetadata().mBundle.getLong("android.media.metadata.DURATION", 0L));
            obj.addProperty("position", getPlaybackState() != null ? getPlaybackState().mPosition : -1L);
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
