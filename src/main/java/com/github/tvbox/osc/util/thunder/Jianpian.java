package com.github.tvbox.osc.util.thunder;

import android.net.Uri;

import com.github.tvbox.osc.App;
import com.p2p.P2PClass;

import java.io.UnsupportedEncodingException;

/**
 * 荐片（P2P）链接：站点以 "tvbox-xg:" 前缀或 xg:// 地址给出，由 P2P 引擎下载并在本机端口上播放。
 */
public class Jianpian {

    /** The P2P engine, made on the first Jianpian play (App.getP2p hands it out). */
    public static P2PClass p2p;

    public static boolean isJianpian(String url) {
        return url != null && (url.startsWith("tvbox-xg:") || url.startsWith("xg://"));
    }

    /**
     * Starts the link's task (the one before it is stopped and removed) and returns the local
     * address the engine plays it on; App.p2pUrl keeps the link for the stop on close.
     */
    public static String resolve(String link) {
        if (p2p == null) p2p = new P2PClass();
        try {
            if (!link.equals(App.p2pUrl) && !App.p2pUrl.isEmpty()) {
                p2p.stopTask(App.p2pUrl.getBytes("GBK"));
                p2p.removeTask(App.p2pUrl.getBytes("GBK"));
            }
            p2p.startTask(link.getBytes("GBK"));
        } catch (UnsupportedEncodingException e) {
            return "";
        }
        App.p2pUrl = link;
        String name = Uri.parse(link).getLastPathSegment();
        return "http://127.0.0.1:" + p2p.port + "/" + Uri.encode(name == null ? link : name);
    }
}
