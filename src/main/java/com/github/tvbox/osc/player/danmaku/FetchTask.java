package com.github.tvbox.osc.player.danmaku;

import android.text.TextUtils;

import com.github.tvbox.osc.util.DanmakuStyleHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.IDataSource;

/**
 * One danmaku load on the helper's worker (kind 1): takes the prefetched bytes when they are for
 * this URL, else fetches them, then on the main thread hands a Bilibili XML parser over them to the
 * view, whose prepared() callback (PreparedCallback) makes the helper READY. A newer generation
 * makes every step a no-op.
 */
final class FetchTask implements Runnable {
    public final TvDanmakuHelper helper;
    public final int generation;
    public final String url;
    public final int kind;

    FetchTask(TvDanmakuHelper helper, int generation, String url, int kind) {
        this.helper = helper;
        this.generation = generation;
        this.url = url;
        this.kind = kind;
    }

    private boolean stale() {
        return helper.destroyed || helper.generation.get() != generation;
    }

    @Override
    public void run() {
        if (stale()) return;
        byte[] cached = helper.cachedBytes;
        byte[] bytes = TextUtils.equals(url, helper.cachedUrl) && cached != null ? cached : helper.fetchBytes(generation, url);
        if (stale()) return;
        if (bytes == null || bytes.length == 0) {
            TvDanmakuHelper.logFetch("load empty gen=" + generation + " url=" + TvDanmakuHelper.truncateUrl(url));
            helper.state.compareAndSet(TvDanmakuHelper.State.LOADING, TvDanmakuHelper.State.IDLE);
            return;
        }
        helper.cachedUrl = url;
        helper.cachedBytes = bytes;
        float textSize = DanmakuStyleHelper.getTextSizeSp() * helper.view.getResources().getDisplayMetrics().scaledDensity;
        BiliXmlLiteParser parser = new BiliXmlLiteParser(textSize, "UTF-8");
        parser.load(new IDataSource<InputStream>() {
            @Override
            public InputStream data() {
                return new ByteArrayInputStream(bytes);
            }

            @Override
            public void release() {
            }
        });
        helper.mainHandler.post(() -> {
            if (stale()) return;
            DanmakuContext context = new DanmakuContext();
            parser.setConfig(context);
            helper.danmakuContext = context;
            helper.view.setCallback(new TvDanmakuHelper.PreparedCallback(generation, helper));
            helper.view.prepare(parser, context);
            helper.applySpeed(helper.speed);
        });
    }
}
