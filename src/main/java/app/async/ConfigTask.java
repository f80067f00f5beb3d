/*
 * Wraps one config load as a Runnable: run hands the stored callback, token and config to the
 * owner's loadFromUrl on whichever thread executes it, and every field is final and set once by
 * the constructor.
 */
package app.async;

import com.github.tvbox.osc.bean.Config;

/** 后台线程里加载配置：从 config 的地址读取并解析，结果交给 callback（kind 为调用处的种类，现只有 1） */
public final class ConfigTask implements Runnable {
    public final VodConfig owner;
    public final com.google.android.material.datepicker.c callback;
    public final int token;
    public final Config config;
    public final int kind;

    public ConfigTask(VodConfig owner, com.google.android.material.datepicker.c callback, int token, Config config, int kind) {
        this.owner = owner;
        this.callback = callback;
        this.token = token;
        this.config = config;
        this.kind = kind;
    }

    @Override
    public void run() {
        owner.loadFromUrl(callback, token, config);
    }
}
