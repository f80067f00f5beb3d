/*
 * Names each thread "Spider-" plus the given name and marks it as a daemon, so these threads never
 * keep the JVM alive on their own.
 */
package com.github.tvbox.osc.viewmodel;

import java.util.concurrent.ThreadFactory;

class SourceViewModel$2 implements ThreadFactory {
    public final String name;

    public SourceViewModel$2(String name) {
        this.name = name;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "Spider-" + this.name);
        thread.setDaemon(true);
        return thread;
    }
}
