/*
 * Pairs a cached response's JSON text with its write time; both are fixed at construction.
 */
package com.github.tvbox.osc.api;

/**
 * 一条缓存的 TMDB 响应：JSON 原文和写入时间（毫秒）。
 */
public final class CacheEntry {
    public final String json;
    public final long timestamp;

    public CacheEntry(String json, long timestamp) {
        this.json = json;
        this.timestamp = timestamp;
    }
}
