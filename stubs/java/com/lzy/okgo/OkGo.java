// Stand-in for OkGo (com.lzy.okgo, not served here): the members the app calls, handing the
// requests on to OkHttp. getInstance()/b() give the one instance; cancelTag()/a() cancel by tag.
package com.lzy.okgo;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public final class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    private OkHttpClient client = new OkHttpClient();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static OkGo b() {
        return INSTANCE;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public void setOkHttpClient(OkHttpClient client) {
        this.client = client;
    }

    /** Cancels the queued and running calls whose request carries tag. */
    public void cancelTag(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    public void a(Object tag) {
        cancelTag(tag);
    }
}
