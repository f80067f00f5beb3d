/*
 * Loads an external subtitle off the main thread and keeps the matching text on a
 * SimpleSubtitleView. load bumps a generation counter, reads and parses on the shared loader
 * thread, then posts the sorted cue list to the main handler, which drops it if a newer load
 * began. start and stop switch the poll runnable on and off; each tick calls showAt, which turns
 * the player's position into the text of the cues covering it.
 */
package com.github.tvbox.osc.subtitle;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.media3.extractor.text.CuesWithTiming;
import androidx.media3.extractor.text.SubtitleParser;
import androidx.media3.extractor.text.ssa.SsaParser;
import androidx.media3.extractor.text.subrip.SubripParser;
import androidx.media3.extractor.text.webvtt.WebvttParser;
import androidx.media3.common.text.Cue;

import com.github.ralmelia.utils.d_2;
import com.github.tvbox.osc.cache.CacheManager;
import com.github.tvbox.osc.subtitle.widget.SimpleSubtitleView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import xyz.doikki.videoplayer.player.AbstractPlayer;

/**
 * 外挂字幕：在后台读入字幕文件/地址（SRT、WebVTT、ASS/SSA，用 media3 的解析器），
 * 附着时每 200ms 按播放器当前位置把对应的一条字幕写到视图上。
 */
public class SubtitleEngine {
    /**
     * Static and single-threaded, so the reads and parses of every engine queue behind one another
     * in submit order.
     */
    static final ExecutorService loader = Executors.newSingleThreadExecutor();
    static final long POLL_MS = 200L;

    /** 播放器：当前位置从这里读。 */
    public AbstractPlayer player;
    final SimpleSubtitleView view;
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Sorted by start time; null while a load is pending, after a failed one, or before any.
     */
    List<CuesWithTiming> cues;
    int generation;
    boolean running;

    final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            showAt();
            handler.postDelayed(this, POLL_MS);
        }
    };

    public SubtitleEngine(SimpleSubtitleView view) {
        this.view = view;
    }

    /** Loads path on the worker; a later call wins over an earlier one still loading. */
    public void load(final String path, final String cacheKey) {
        // For example, load(A) takes gen 1 and load(B) gen 2; when A's result posts, 1 != 2 and it
        // is dropped.
        final int gen = ++generation;
        // Old text is cleared at once so the previous file's cue does not linger; an empty path
        // stops here with a blank view and any pending load made stale.
        cues = null;
        view.setText("");
        if (TextUtils.isEmpty(path)) return;
        loader.execute(() -> {
            List<CuesWithTiming> parsed;
            try {
                parsed = parse(read(path), path);
            } catch (Throwable th) {
                parsed = null;
            }
            final List<CuesWithTiming> result = parsed;
            handler.post(() -> {
                if (gen != generation || result == null) return;
                cues = result;
                // 记下本集选用的字幕，下次播放同一集时先用它
                if (!TextUtils.isEmpty(cacheKey)) CacheManager.save(path, d_2.md5(cacheKey));
                showAt();
            });
        });
    }

    public void start() {
        // The guard keeps a second start from running two poll chains.
        if (running) return;
        running = true;
        handler.post(poll);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(poll);
    }

    /** Shows the cue at the player's position; nothing while an internal track is shown. */
    void showAt() {
        List<CuesWithTiming> list = cues;
        AbstractPlayer p = player;
        if (list == null || p == null || view.isInternal) return;
        long us;
        try {
            // The player position is in milliseconds; cue times are in microseconds.
            us = p.getCurrentPosition() * 1000L;
        } catch (Throwable th) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (CuesWithTiming item : list) {
            // Sorting by start lets the scan stop at the first cue that begins later; the end is
            // exclusive, so a cue of 1,000,000 to 3,000,000 us shows from 1000 to 2999 ms.
            if (item.startTimeUs > us) break;
            if (us >= item.endTimeUs) continue;
            for (Cue cue : item.cues) {
                if (cue.text == null) continue;
                if (text.length() > 0) text.append('\n');
                text.append(cue.text);
            }
        }
        // Writes only on change, so a steady cue does not reset the view every 200 ms.
        if (!TextUtils.equals(view.getText(), text)) view.setText(text.toString());
    }

    static byte[] read(String path) throws Exception {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(path).build()).execute()) {
                if (!response.isSuccessful()) throw new java.io.IOException("HTTP " + response.code());
                return response.body().bytes();
            }
        }
        File file = new File(path.startsWith("file://") ? path.substring(7) : path);
        try (InputStream in = new FileInputStream(file)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /** Picks the parser from the content (WEBVTT header, ASS sections), else the extension; SRT otherwise. */
    static List<CuesWithTiming> parse(byte[] data, String path) {
        // Only the first 2048 bytes are decoded to sniff the format, with the BOM and surrounding
        // whitespace removed.
        String head = new String(data, 0, Math.min(data.length, 2048), StandardCharsets.UTF_8).replace("\uFEFF", "").trim();
        String lower = path.toLowerCase();
        // The query is cut so an address such as x.vtt?t=1 still matches by its extension.
        int q = lower.indexOf('?');
        if (q >= 0) lower = lower.substring(0, q);
        SubtitleParser parser;
        if (head.startsWith("WEBVTT") || lower.endsWith(".vtt")) parser = new WebvttParser();
        else if (head.startsWith("[Script Info]") || head.contains("[Events]") || lower.endsWith(".ass") || lower.endsWith(".ssa")) parser = new SsaParser();
        else parser = new SubripParser();
        List<CuesWithTiming> out = new ArrayList<>();
        parser.parse(data, SubtitleParser.OutputOptions.allCues(), out::add);
        out.sort((a, b) -> Long.compare(a.startTimeUs, b.startTimeUs));
        return out;
    }
}
