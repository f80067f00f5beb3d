// Stand-in for OkGo's HttpHeaders (com.lzy.okgo, not served here): an ordered name -> value map.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public final class HttpHeaders {
    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) headersMap.put(key, value);
    }
}
