/*
 * Builds fixed-length NanoHTTPD responses whose body is the given string. The success answers are
 * plain text or JSON with status 200, and the error answer is plain text with status 500.
 */
package app.http;

import fi.iki.elonen.NanoHTTPD;

/**
 * The plain answers of the app's HTTP server.
 */
public final class ResponseFactory {

    public static NanoHTTPD.Response ok(String text) {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, NanoHTTPD.MIME_PLAINTEXT, text);
    }

    public static NanoHTTPD.Response json(String json) {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json", json);
    }

    public static NanoHTTPD.Response error(String text) {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.INTERNAL_ERROR, NanoHTTPD.MIME_PLAINTEXT, text);
    }
}
