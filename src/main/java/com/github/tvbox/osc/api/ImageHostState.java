/*
 * Bundles one consistent view of the Douban image hosts, so readers get the hosts, the blocked
 * set, the current host and the rewrite mode together from a single object.
 */
package com.github.tvbox.osc.api;

import java.util.List;
import java.util.Set;

/**
 * 豆瓣图片域名的一次快照：可选域名、已屏蔽的域名、当前使用的域名，以及是否改写所有图片域名
 * （配置了 douban_img 备用域名时为 true，否则只改写列表里的豆瓣域名）。发布后不再修改。
 */
public final class ImageHostState {
    public final List<String> hosts;
    public final Set<String> blocked;
    public final String current;
    public final boolean rewriteAll;

    public ImageHostState(List<String> hosts, Set<String> blocked, String current, boolean rewriteAll) {
        this.hosts = hosts;
        this.blocked = blocked;
        this.current = current;
        this.rewriteAll = rewriteAll;
    }
}
