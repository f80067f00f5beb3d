/*
 * Wraps one of several jobs as a Callable, chosen by kind, with target and arg cast to the types
 * that kind expects. Kinds 0–2 hand off to Spider's static tasks. Kind 3 fills a Channel's URL
 * from its catchup format. Any other kind runs an action for a site looked up by key and parses
 * the reply with Result.fromJson. A kind paired with the wrong argument types fails with
 * ClassCastException only when call() runs.
 */
package com.tornerix.quickjs.crawler;

import app.async.AppHolder;
import app.async.VodConfig;
import app.network.HttpClientManager;

import com.github.tvbox.osc.bean.Channel;
import com.github.tvbox.osc.bean.EpgData;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Site;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;

/**
 * 可提交到线程池的 {@link Callable}，由 {@link #kind} 决定执行内容：
 * <ul>
 *   <li>0 / 1 / 2 —— 调用 {@link Spider} 的对应静态方法，{@link #target} 为 Spider，{@link #arg} 为参数；
 *   <li>3 —— 按 {@link EpgData} 生成频道回看地址，{@link #target} 为 {@link Channel}；
 *   <li>其他 —— 对站点执行 action，{@link #target} 为站点 key，{@link #arg} 为 action。
 * </ul>
 */
public final class CrawlerTask implements Callable {

    public final int kind;
    public final Object target;
    public final Object arg;

    /**
     * kind is the last constructor parameter but is assigned first.
     */
    public CrawlerTask(Object target, Object arg, int kind) {
        this.kind   = kind;
        this.target = target;
        this.arg    = arg;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object call() throws JSONException {
        switch (kind) {
            case 0:
                return Spider.paramsTask((Spider) target, (Map) arg);
            case 1:
                return Spider.extendTask((Spider) target, (HashMap) arg);
            case 2:
                return Spider.listTask((Spider) target, (List) arg);
            case 3: {
                Channel channel = (Channel) target;
                // The catchup format receives the channel's current value and the EpgData passed
                // as arg. The same Channel object is mutated and returned.
                channel.setUrl(channel.getCatchup().format(channel.getCurrent(), (EpgData) arg));
                return channel;
            }
            default: {
                String key = (String) target;
                String action = (String) arg;
                List entries = VodConfig.qualityLabels;
                Site site = AppHolder.shared.getSiteByKey(key);
                String body;
                // Type 3 sends the action through the site's spider. Type 4 treats it as a URL.
                // Any other type returns an empty Result without a request.
                if (site.getType().intValue() == 3) {
                    body = site.recent().spider().action(action);
                } else {
                    if (site.getType().intValue() != 4) {
                        return Result.empty();
                    }
                    // 类型 4：action 本身即请求地址
                    body = HttpClientManager.fetchString(action);
                }
                return Result.fromJson(body);
            }
        }
    }
}
