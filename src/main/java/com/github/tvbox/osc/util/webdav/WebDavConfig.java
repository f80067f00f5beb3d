/*
 * Reads the WebDAV settings kept in Hawk storage; a non-empty stored URL counts as configured.
 */
package com.github.tvbox.osc.util.webdav;

import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;

public final class WebDavConfig {

    public static boolean isConfigured() {
        return !TextUtils.isEmpty(Hawk.get("webdav_url", ""));
    }

    /**
     * Returns null when no URL is stored; otherwise builds a new client from the current settings
     * on each call.
     */
    public static WebDavClient getClient() {
        if (!isConfigured()) return null;
        String url = Hawk.get("webdav_url", "");
        String user = Hawk.get("webdav_user", "");
        String pwd = Hawk.get("webdav_pwd", "");
        return new WebDavClient(url, user, pwd);
    }

    public static boolean isAutoBackupOnExit() {
        return (boolean) Hawk.get("webdav_auto_backup_exit", false);
    }

    public static boolean isOnlyHistory() {
        return (boolean) Hawk.get("webdav_only_history", false);
    }
}
