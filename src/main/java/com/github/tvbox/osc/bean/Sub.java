package com.github.tvbox.osc.bean;

import android.net.Uri;

import androidx.media3.common.MediaItem;

import app.player.PlayerUtils;

import java.io.File;

/**
 * An external subtitle: its address (a URL or a local file path) and the name shown for it.
 */
public class Sub {

    private String url;
    private String name;

    /** A subtitle from a URL or a local path; its name is the file name. */
    public static Sub from(String path) {
        Sub sub = new Sub();
        sub.url = path.startsWith("/") ? Uri.fromFile(new File(path)).toString() : path;
        sub.name = Uri.parse(sub.url).getLastPathSegment();
        return sub;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    /** The player's subtitle configuration: the file, its type by extension, selected. */
    public MediaItem.SubtitleConfiguration getConfig() {
        return new MediaItem.SubtitleConfiguration.Builder(Uri.parse(getUrl()))
                .setMimeType(PlayerUtils.subtitleMimeType(getUrl()))
                .setLabel(getName())
                .setSelectionFlags(androidx.media3.common.C.SELECTION_FLAG_DEFAULT)
                .build();
    }
}
