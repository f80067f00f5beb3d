/*
 * Gives Gson the full generic type Map<String, SourceInfo> for deserializing.
 */
package com.github.tvbox.osc.api;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Gson 类型令牌：{@code Map<String, SourceInfo>}。
 */
class SourceMapToken extends TypeToken<Map<String, SourceInfo>> {
    public SourceMapToken() {}
}
