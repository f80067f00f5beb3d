/*
 * Declares a disk cache that writes content under an image key and returns the file stored for a
 * key.
 */
package app.image.cache;

import android.support.v4.media.session.p;

import app.image.ImageKey;

import java.io.File;

/**
 * 磁盘缓存接口：按键写入内容，按键取回缓存文件。
 */
public interface CacheStore {
    void write(ImageKey ak, p src);

    File getFile(ImageKey ak);
}
