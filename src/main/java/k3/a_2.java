/*
 * Reads the whole comment source into memory in the constructor, so a network or file failure
 * surfaces there as an IOException and not during parsing. parse later wraps those bytes in a
 * stream for the XML parser, after handing it the inherited mContext config.
 */
package k3;

import android.net.Uri;

import com.github.tvbox.osc.player.danmaku.BiliXmlLiteParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import app.network.HttpClientManager;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;
import okhttp3.Response;

/**
 * 一集弹幕的解析器（VideoTask 在后台线程里建）：构造时读入评论源（http 地址或本地文件），读不到或为空时抛出，
 * 由 DanmakuRetryTask 重试；parse 按 Bilibili XML 解析（BiliXmlLiteParser），交给弹幕视图的 prepare。
 */
public final class a_2 extends BaseDanmakuParser {
    /** Bilibili 的标准字号；设置里的大小由 DanmakuContext 的 scaleTextSize 缩放 */
    public static final float TEXT_SIZE = 25f;

    /**
     * Never empty once constructed, because the constructor throws first.
     */
    public final byte[] bytes;

    public a_2(String source) throws IOException {
        bytes = read(source);
        if (bytes.length == 0) {
            throw new IOException("弹幕为空: " + source);
        }
    }

    private static byte[] read(String source) throws IOException {
        if (source.startsWith("http://") || source.startsWith("https://")) {
            try (Response response = HttpClientManager.getCall(source).execute()) {
                // A failed status or a missing body becomes an IOException such as "HTTP 404: "
                // plus the source, and the response is closed either way.
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("HTTP " + response.code() + ": " + source);
                }
                return response.body().bytes();
            }
        }
        String path = source.startsWith("file://") ? Uri.parse(source).getPath() : source;
        return Files.readAllBytes(new File(path).toPath());
    }

    @Override
    protected IDanmakus parse() {
        BiliXmlLiteParser parser = new BiliXmlLiteParser(TEXT_SIZE, "UTF-8");
        parser.load(new IDataSource<InputStream>() {
            @Override
            public InputStream data() {
                // Each call makes a new stream, so every read starts at the first byte.
                return new ByteArrayInputStream(bytes);
            }

            @Override
            public void release() {
            }
        });
        parser.setConfig(mContext);
        return parser.parse();
    }
}
