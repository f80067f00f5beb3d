/*
 * Finds mpv.conf in the external "mpv" files directory or else the internal files directory, and
 * writes user text to it atomically. It also supplies two starting texts: the packaged asset and a
 * fixed hardware-decoding preset. file() works out the directory again on each call, so write()
 * targets whichever location is usable at that moment.
 */
package tv.danmaku.ijk.media.player.ui;

import android.content.Context;
import android.util.AtomicFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Resolves the location of the user mpv.conf and writes it atomically.
 */
public final class MpvConfig {

    private MpvConfig() {
    }

    /** Prefer the app-private external dir; fall back to internal. */
    public static File directory(Context context) {
        File ext = context.getExternalFilesDir("mpv");
        // The external directory is used only if it exists or mkdirs succeeds. getExternalFilesDir
        // returns null when shared storage is unavailable, and the internal directory then holds
        // mpv.conf directly, with no mpv subfolder.
        if (ext != null && (ext.isDirectory() || ext.mkdirs())) return ext;
        return context.getFilesDir();
    }

    public static File file(Context context) {
        return new File(directory(context), "mpv.conf");
    }

    /** Atomically write the config (temp + rename via AtomicFile). Returns success. */
    public static boolean write(Context context, String body) {
        // Only IOException is caught; failWrite discards the partial new file and leaves any
        // earlier mpv.conf intact.
        AtomicFile atomic = new AtomicFile(file(context));
        FileOutputStream out = null;
        try {
            out = atomic.startWrite();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            atomic.finishWrite(out);
            return true;
        } catch (IOException e) {
            if (out != null) atomic.failWrite(out);
            return false;
        }
    }

    /** Reads the packaged mpv.conf asset; empty string on I/O failure. */
    public static String defaultTemplate(Context context) {
        try (InputStream in = context.getAssets().open("mpv.conf");
             ByteArrayOutputStream buf = new ByteArrayOutputStream()) {
            // Copies in 4096-byte chunks until read returns -1, then decodes the whole buffer as
            // UTF-8, so multi-byte characters split across chunks stay intact.
            byte[] tmp = new byte[4096];
            int n;
            while ((n = in.read(tmp)) != -1) buf.write(tmp, 0, n);
            return buf.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            // A missing asset also ends here, because open throws an IOException, so callers
            // cannot tell it apart from an empty asset.
            return "";
        }
    }


    /**
     * Returns a fixed text: MediaCodec hardware decoding with embedded output, audio as the sync
     * clock, frame dropping at the video output, and a demuxer cache capped at 32M forward and 25M
     * back.
     */
    public static String expertPreset() {
        String result = "# --- 硬件解码部分 ---\n" +
                        "# 必须使用直接渲染硬解，千万不要用 mediacodec-copy\n" +
                        "hwdec=mediacodec\n" +
                        "# 老安卓系统推荐的视频输出端\n" +
                        "vo=mediacodec_embed\n" +
                        "\n" +
                        "# --- 音视频同步机制 ---\n" +
                        "# 开启直通后，必须以音频为主时钟\n" +
                        "video-sync=audio\n" +
                        "\n" +
                        "# --- 丢帧控制（核心救场参数） ---\n" +
                        "# 允许渲染器层面跳帧，优先保证视频跟上音频\n" +
                        "framedrop=vo\n" +
                        "\n" +
                        "# --- 缓存设置 ---\n" +
                        "# 考虑到安卓6盒子的内存可能只有 1G/2G，不要把缓存设得过大，以免爆内存导致杀后台\n" +
                        "cache=yes\n" +
                        "demuxer-max-bytes=32M\n" +
                        "demuxer-max-back-bytes=25M\n";
        return result;
    }
}
