/*
 * Receives an address resolved from a thunder link and plays it, unless playback has moved to
 * another episode in the meantime.
 */
package com.github.tvbox.osc.ui.fragment;

import android.text.TextUtils;

import com.github.tvbox.osc.util.thunder.Thunder;

/**
 * 迅雷链接里的地址：仍是同一集（播放标记未变）时交给 PlayFragment 播放。
 */
public class ThunderCallback implements Thunder.Callback {

    public final PlayFragment fragment;
    /** The flow's episode key when the link was routed. */
    public final String playFlag;

    public ThunderCallback(PlayFragment fragment, String playFlag) {
        this.fragment = fragment;
        this.playFlag = playFlag;
    }

    @Override
    public void play(String url) {
        // The flag captured when the link was routed is compared with the current one. A null
        // flowController or a changed flag drops the address silently, and TextUtils.equals treats
        // two nulls as equal.
        if (fragment.flowController == null || !TextUtils.equals(fragment.flowController.playFlag, playFlag)) return;
        PlayFragment.logPlayFlow("play thunder resolved source=" + fragment.sourceKey + " url=" + PlayFragment.shortenForLog(url));
        fragment.resolveAndPlay(url, null, null);
    }
}
