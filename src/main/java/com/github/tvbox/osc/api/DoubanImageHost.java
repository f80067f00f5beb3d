/*
 * Chooses which of four Douban image hosts serves images, keeping the choice in one shared state
 * object that is replaced as a whole and never edited in place. blockHost reads the host out of a
 * failed image URL, adds it to the blocked set and, if it was the current host, moves to the first
 * other unblocked host. The swap uses compareAndSet so that concurrent callers do not lose each
 * other's updates. It then calls scheduleRotate, which queues at most one background RefreshTask
 * per interval. checkPoster probes a single host by fetching a fixed poster.
 */
package com.github.tvbox.osc.api;

import app.settings.RefreshTask;
import app.util.OperatorUrlUtils;

import com.github.tvbox.osc.App;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 在 4 个豆瓣图片域名（{@code img1/2/3/9.doubanio.com}）之间选择当前使用的域名。
 *
 * <p>状态保存在 {@link #currentHost}，{@link #blockHost} 以 CAS 记录失效域名并切换，
 * {@link #scheduleRotate} 节流调度后台任务，{@link #checkPoster} 探测单个域名。
 */
public abstract class DoubanImageHost {

    /** 可选的豆瓣图片域名。 */
    public static final List<String> imageHosts = Collections.unmodifiableList(Arrays.asList(
            "img1.doubanio.com",
            "img2.doubanio.com",
            "img3.doubanio.com",
            "img9.doubanio.com"
    ));

    /**
     * 6 × 60 × 60 × 1000 = 21,600,000 ms.
     */
    private static final long ROTATE_INTERVAL_MS = 6L * 60 * 60 * 1000; // 6h

    /** 当前状态：初始使用 img1，img9 初始即被屏蔽。 */
    public static final AtomicReference<ImageHostState> currentHost =
            new AtomicReference<ImageHostState>(
                    new ImageHostState(
                            imageHosts,
                            new LinkedHashSet<String>(Arrays.asList("img9.doubanio.com")),
                            "img1.doubanio.com",
                            false
                    )
            );

    /** 避免 scheduleRotate() 重复调度。 */
    public static final AtomicBoolean rotating = new AtomicBoolean();
    /**
     * Starts at 0, so the first scheduleRotate call always passes the time check, because the
     * current time minus 0 is far above 6h.
     */
    public static volatile long lastRotate = 0;

    /** 距上次轮换已满 6h 且未在调度中时，提交后台任务。 */
    public static void scheduleRotate() {
        // The time check runs first and is cheap, so within the interval callers return without
        // touching the flag.
        if (System.currentTimeMillis() - lastRotate < ROTATE_INTERVAL_MS) return;
        // Only the caller that flips the flag from false to true submits the task. Later callers
        // return for as long as it stays true.
        if (!rotating.compareAndSet(false, true)) return;
        App.runOnBackground(new RefreshTask(3));
    }

    /**
     * 请求一张固定的公开海报，检查返回内容是否为 JPEG。
     *
     * @return 1 = 返回 JPEG / -1 = 200 但内容不是 JPEG / 0 = 非 200、无响应体或请求失败
     */
    public static int checkPoster(String host) {
        // The probe URL is the same for every host, so the results for different hosts can be
        // compared directly.
        String probe = "https://" + host + "/view/photo/s_ratio_poster/public/p1509868700.jpg";
        Request req = new Request.Builder()
                .url(probe)
                .header("Referer", "https://api.douban.com/")
                .header("User-Agent", "Mozilla/5.0")
                .build();
        // execute() is synchronous and blocks the calling thread. Try-with-resources closes the
        // response on every return path.
        try (Response r = OperatorUrlUtils.httpClient.newCall(req).execute()) {
            if (r.code() != 200 || r.body() == null) return 0;
            InputStream is = r.body().byteStream();
            byte[] first4 = new byte[4];
            // A single read may return fewer than 4 bytes. Only the first 3 are checked, so a read
            // of -1, 0, 1 or 2 falls through to -1.
            int read = is.read(first4);
            // JPEG 魔数 FF D8 FF
            if (read >= 3 && first4[0] == (byte) 0xff && first4[1] == (byte) 0xd8 && first4[2] == (byte) 0xff) {
                return 1;
            }
            return -1;
        } catch (Exception e) {
            // A network failure or timeout gives the same 0 as a non-200 status.
            return 0;
        }
    }

    /**
     * 记录图片地址所在的域名失效。
     *
     * <p>从 imgUrl 取出 host，不在 {@link #imageHosts} 中则忽略；否则以 CAS 循环把它加入屏蔽集，
     * 若它正是当前域名则换成第一个未屏蔽的其他域名（没有可用的则保持不变），随后调用 {@link #scheduleRotate()}。
     */
    public static void blockHost(String imgUrl) {
        ImageHostState current = currentHost.get();
        // A null URL becomes "", which has no "://" and so leaves host null, and the call does
        // nothing.
        String url = imgUrl == null ? "" : imgUrl;
        int schemeStart = url.indexOf("://");
        String host = null;
        if (schemeStart >= 0) {
            int afterScheme = schemeStart + 3;
            int slash = url.indexOf('/', afterScheme);
            if (slash >= 0) host = url.substring(afterScheme, slash).toLowerCase();
        }

        // This first read is only a quick filter. The loop re-reads the state before it acts.
        if (host != null && current.hosts.contains(host)) {
            while (true) {
                ImageHostState snapshot = currentHost.get();
                if (!snapshot.hosts.contains(host)) break;
                // The blocked set is copied, so the published snapshot that other threads may be
                // reading is never mutated.
                Set<String> block = new LinkedHashSet<String>(snapshot.blocked);
                String pick = snapshot.current;
                // A new host is picked only when the blocked host is the current one. Example:
                // current img1, blocked {img9}, blocking img1 picks img2, the first in list order
                // that is neither current nor blocked. If every other host is blocked, pick stays
                // the blocked host.
                if (host.equals(pick)) {
                    for (String item : snapshot.hosts) {
                        if (!item.equals(snapshot.current) && !block.contains(item)) {
                            pick = item;
                            break;
                        }
                    }
                }
                block.add(host);
                ImageHostState fresh = new ImageHostState(snapshot.hosts, block, pick, snapshot.rewriteAll);
                // compareAndSet compares by reference. If another thread has installed a different
                // state, the inner loop exits and the outer loop rebuilds from the new snapshot.
                do {
                    if (currentHost.compareAndSet(snapshot, fresh)) {
                        scheduleRotate();
                        return;
                    }
                } while (currentHost.get() == snapshot);
            }
            // Reached only when a fresh snapshot's host list no longer holds the host. A rotation
            // is still requested.
            scheduleRotate();
        }
    }
}
