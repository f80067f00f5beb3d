// Stand-in for OkGo's Response (com.lzy.okgo, not served here): a is the converted body, b the
// failure (null on success), c the OkHttp response; a() is the HTTP status (-1 when none came).
package com.lzy.okgo.model;

public final class Response<T> {
    public T a;
    public Throwable b;
    public okhttp3.Response c;

    public int a() {
        return c == null ? -1 : c.code();
    }

    /** body(): the converted body */
    public T body() {
        return a;
    }

    /** getException() */
    public Throwable getException() {
        return b;
    }

    /** code(): a() under its plain name */
    public int code() {
        return a();
    }
}
