/*
 * Gives Gson the full generic type List<String> for deserializing.
 */
package com.github.tvbox.osc.api;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson 类型令牌：{@code List<String>}。
 */
class StringListToken extends TypeToken<List<String>> {
    public StringListToken() {}
}
