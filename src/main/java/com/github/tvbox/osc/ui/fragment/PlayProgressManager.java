/*
 * Stores and returns playback positions keyed by the fragment's current progressKey. Both methods
 * ignore the URL argument, so the same key is used whatever address the player is given.
 */
package com.github.tvbox.osc.ui.fragment;

import android.text.TextUtils;

import com.github.ralmelia.utils.d_2;
import com.github.tvbox.osc.cache.CacheManager;

import xyz.doikki.videoplayer.player.ProgressManager;

/**
 * 播放进度：按当前一集的进度键（PlayFragment.progressKey，MD5 后）保存；开播位置取保存的进度与片头设置中较大的。
 */
public class PlayProgressManager extends ProgressManager {

    public final PlayFragment fragment;

    public PlayProgressManager(PlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void saveProgress(String url, long progress) {
        // Without a key, nothing is saved.
        if (TextUtils.isEmpty(fragment.progressKey)) return;
        CacheManager.save(progress, d_2.md5(fragment.progressKey));
    }

    @Override
    public long getSavedProgress(String url) {
        if (TextUtils.isEmpty(fragment.progressKey)) return 0;
        // The raw key goes to getStartOffset; only saveProgress hashes it here.
        return fragment.getStartOffset(fragment.progressKey);
    }
}
