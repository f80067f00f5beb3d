// Stand-in for OkGo's AbsCallback (com.lzy.okgo, not served here): convertResponse (or its
// obfuscated name c) turns the OkHttp response into the result on the worker thread; b(success)
// and a(error) then run on the main thread; by default they hand on to onSuccess and onError.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

import okhttp3.ResponseBody;

public abstract class AbsCallback<T> {

    public T convertResponse(okhttp3.Response response) throws Throwable {
        return c(response);
    }

    /** The body as text. */
    @SuppressWarnings("unchecked")
    public T c(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        return body == null ? null : (T) body.string();
    }

    /** success (its plain name onSuccess is what some callers override) */
    public void b(Response<T> response) {
        onSuccess(response);
    }

    /** error (onError) */
    public void a(Response<T> response) {
        onError(response);
    }

    public void onSuccess(Response<T> response) {
    }

    public void onError(Response<T> response) {
    }
}
