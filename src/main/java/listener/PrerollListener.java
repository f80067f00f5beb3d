/*
 * An immutable holder: the constructor sets the three fields once, and nothing in this class reads
 * or changes them.
 */
package listener;

import app.async.VodConfig;

/** 爬虫预热的上下文：发起预热的配置与其加载令牌，令牌过期后预热停止 */
public final class PrerollListener {
    public final VodConfig config;
    public final int version;
    public final int kind;

    public PrerollListener(VodConfig config, int version, int kind) {
        this.config = config;
        this.version = version;
        this.kind = kind;
    }
}
