/*
 * Captures AbsSortJson as a Gson TypeToken type for deserialization.
 */
package com.github.tvbox.osc.viewmodel;

import com.github.tvbox.osc.bean.AbsSortJson;
import com.google.gson.reflect.TypeToken;

class SourceViewModel$19 extends TypeToken<AbsSortJson> {
    public SourceViewModel$19() {
    }
}
