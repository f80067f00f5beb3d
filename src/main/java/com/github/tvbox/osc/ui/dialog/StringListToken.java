/*
 * Captures the generic type List<String> so Gson can deserialize a JSON array of strings.
 */
package com.github.tvbox.osc.ui.dialog;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class StringListToken extends TypeToken<List<String>> {
    public StringListToken() { }
}
