// Stand-in for OkGo's Response (com.lzy.okgo, not served here): a is the converted body, b the
// failure (null on success), c the OkHttp response; a() is the HTTP status (-1 when none came);
// body() and getException() give a and b under their plain names.
package com.lzy.okgo.model;

public final class Response<T> {
    public T a;
    public Throwable b;
    public okhttp3.Response c;

    public T body() {
        return a;
    }

    public Throwable getException() {
        return b;
    }

    public int a() {
        return c == null ? -1 : c.code();
    }

    /** code(): a() under its plain name */
    public int code() {
        return a();
    }
}
