package com.github.tvbox.osc.bean;

import android.text.TextUtils;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A channel's DRM: the licence server (key), the scheme (widevine, playready, clearkey), request
 * headers, and whether the licence server given here must be used.
 */
public class Drm {

    @SerializedName("key")
    private String key;
    @SerializedName("type")
    private String type;
    @SerializedName("header")
    private Map<String, String> header;
    @SerializedName("forceKey")
    private boolean forceKey;

    public String getKey() {
        return key == null ? "" : key;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public Map<String, String> getHeader() {
        return header == null ? new HashMap<>() : header;
    }

    public boolean isForceKey() {
        return forceKey;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(getKey()) && TextUtils.isEmpty(getType());
    }

    private UUID getUUID() {
        String scheme = getType().toLowerCase();
        if (scheme.contains("playready")) return C.PLAYREADY_UUID;
        if (scheme.contains("clearkey")) return C.CLEARKEY_UUID;
        return C.WIDEVINE_UUID;
    }

    /** The player's DRM configuration, or null when no licence server is given. */
    public MediaItem.DrmConfiguration get() {
        if (TextUtils.isEmpty(getKey())) return null;
        return new MediaItem.DrmConfiguration.Builder(getUUID())
                .setLicenseUri(getKey())
                .setLicenseRequestHeaders(getHeader())
                .setForceDefaultLicenseUri(isForceKey())
                .build();
    }
}
