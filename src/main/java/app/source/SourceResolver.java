/*
 * Exposes sync.SourceResolver's SourceManager under a second static name.
 */
package app.source;

import engine.SourceManager;

/** 本地代理路由用的爬虫入口，与 {@link sync.SourceResolver#manager} 为同一个 */
public final class SourceResolver {
    public static final SourceManager instance = sync.SourceResolver.manager;
}
