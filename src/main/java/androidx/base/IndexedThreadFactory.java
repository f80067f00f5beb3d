package androidx.base;

import java.util.concurrent.ThreadFactory;

/**
 * Daemon background threads named for the kind of work that asked for them (5 danmaku, 7 user page,
 * 8 detail info, 9 wallpaper download).
 */
public final class IndexedThreadFactory implements ThreadFactory {
    public final int kind;

    public IndexedThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable r) {
        String name;
        switch (kind) {
            case 5:
                name = "danmaku";
                break;
            case 7:
                name = "user-page";
                break;
            case 8:
                name = "detail-info";
                break;
            case 9:
                name = "wallpaper-download";
                break;
            default:
                name = "worker-" + kind;
        }
        Thread thread = new Thread(r, name);
        thread.setDaemon(true);
        return thread;
    }
}
