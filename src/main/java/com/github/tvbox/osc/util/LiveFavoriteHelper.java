/*
 * Reads the saved live-channel favorites set from Hawk and builds the key for one channel.
 */
package com.github.tvbox.osc.util;

import androidx.base.g;

import com.orhanobut.hawk.Hawk;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 直播收藏读取与 key 生成。
 * <p>
 * key 格式 {@code groupName::channelName}。
 */
public final class LiveFavoriteHelper {

    public static LinkedHashSet getFavorites() {
        // A missing key yields an empty set; changes to the returned set persist only when written
        // back.
        Set saved = Hawk.get(HawkConfig.LIVE_FAVORITES, null);
        // 复制为新的 LinkedHashSet
        return saved == null ? new LinkedHashSet<>() : new LinkedHashSet<>(saved);
    }

    public static String favoriteKey(String groupName, String channelName) {
        // Null group or channel names become empty strings before g.j is called.
        return g.j(groupName == null ? "" : groupName, "::", channelName == null ? "" : channelName);
    }
}
