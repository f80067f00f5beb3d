package app.async;

/**
 * Python 站点（api 以 .py 结尾）的预加载状态。这里没有 Python 运行时，预加载只记下完成。
 */
public final class PythonLoader {
    /** 最近一轮预加载是否已结束 */
    public static volatile boolean preloadFinished;

    /** 释放已加载的 Python 爬虫，重置状态 */
    public static void releaseAll() {
        preloadFinished = false;
    }

    public static void onPreloadFinished() {
        preloadFinished = true;
    }

    /** 首个站点探测的超时（毫秒）：站点越多给得越宽，8 到 30 秒 */
    public static int firstProbeTimeout(int siteCount) {
        return Math.min(30000, 8000 + 1000 * Math.max(0, siteCount - 1));
    }
}
