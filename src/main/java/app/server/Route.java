package app.server;

import fi.iki.elonen.NanoHTTPD;

import java.util.HashMap;

/**
 * One HTTP route: {@link #matches} selects it by path, {@link #serve} answers the request.
 */
public interface Route {
    boolean matches(String uri);

    NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session, String uri, HashMap files);
}
