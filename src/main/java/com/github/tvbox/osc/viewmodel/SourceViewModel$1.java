/*
 * Wraps one Spider.playerContent call as a Callable, using the flag, id and play flags captured at
 * construction, so the call can run on another thread. call() returns the spider's result
 * unchanged and lets any exception propagate.
 */
package com.github.tvbox.osc.viewmodel;

import com.github.ralmelia.crawler.Spider;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

class SourceViewModel$1 implements Callable {
    public final Spider spider;
    public final String flag;
    public final String id;

    public final List playFlags;

    public SourceViewModel$1(Spider spider, String flag, String id, List playFlags) {
        this.spider = spider;
        this.flag = flag;
        this.id = id;
        this.playFlags = playFlags;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws InterruptedException, ExecutionException {
        return this.spider.playerContent(this.flag, this.id, this.playFlags);
    }
}
