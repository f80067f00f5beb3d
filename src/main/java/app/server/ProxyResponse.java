/*
 * Streams an OkHttp response's body as a NanoHTTPD response and keeps a reference to that OkHttp
 * response, so it is closed once sending ends.
 */
package app.server;

import fi.iki.elonen.NanoHTTPD;

import java.io.InputStream;
import java.io.OutputStream;

public final class ProxyResponse extends NanoHTTPD.Response {

    public final okhttp3.Response upstream;

    public ProxyResponse(NanoHTTPD.Response.Status status, String mimeType, InputStream data,
            long totalBytes, okhttp3.Response upstream) {
        super(status, mimeType, data, totalBytes);
        this.upstream = upstream;
    }

    // Closes the upstream response once the body has been sent
    @Override
    public final void send(OutputStream outputStream) {
        okhttp3.Response response = this.upstream;
        try {
            super.send(outputStream);
        } finally {
            // Runs in finally, so the upstream response is released whether sending completes or
            // throws.
            response.close();
        }
    }
}
