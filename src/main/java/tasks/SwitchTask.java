package tasks;

import com.github.ralmelia.crawler.Spider;

/** Background work on a spider; kind 19 destroys one that was dropped from the cache. */
public final class SwitchTask implements Runnable {
    private final int kind;
    private final Object target;

    public SwitchTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 19) {
            try {
                ((Spider) target).destroy();
            } catch (Throwable ignored) {
                // a spider failing on destroy is already out of the cache
            }
        }
    }
}
