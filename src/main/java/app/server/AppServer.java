package app.server;

import android.os.Environment;
import android.util.Log;

import com.github.tvbox.osc.App;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.http.ResponseFactory;
import event.ServerEvent;
import fi.iki.elonen.NanoHTTPD;

/**
 * The app's HTTP server (NanoHTTPD) on the TV: the routes of app/server, the phone's push page
 * and /action, files under /file/ and the app's assets.
 */
public class AppServer extends ServerAddress {

    /**
     * The routes, by name: a route that is left out of the build is skipped instead of keeping
     * the whole server out.
     */
    public static final String[] ROUTES = {
            "app.server.ProxyRoute", "app.server.MediaProxyHandler", "app.server.ParseRoute",
            "app.server.MediaInfoHandler", "app.server.LogPageHandler", "app.server.MpvConfigRoute",
            "app.server.SpeedRouteHandler", "app.server.SpeedlineRoute", "app.server.HomeGuardHandler",
            "app.server.TmdbDebugServer"};

    /** ServerEvent types of /action: a search word, a URL to play, text for the open dialog. */
    public static final int SEARCH = 1;
    public static final int PUSH = 2;
    public static final int SETTING = 3;
    public static final int SUBTITLE = 4;

    public final List<Route> routes = new ArrayList<>();
    /** The player of the open player screen, read by /media. */
    public Object player;
    /** Title and episode of what plays now. */
    public String name = "";
    public String episode = "";
    public Nano nano;
    /** Purified playlists of the older player (PlayFragment), served at /m3u8?t=token. */
    public static final Map<String, String> m3u8Cache = new java.util.concurrent.ConcurrentHashMap<>();

    /** Keeps a playlist for /m3u8 and returns its token. */
    public static String cacheM3u8(String text) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        m3u8Cache.put(token, text);
        return token;
    }

    public AppServer() {
        for (String name : ROUTES) {
            try {
                routes.add((Route) Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (Throwable e) {
                Log.w("AppServer", "Route not available: " + name);
            }
        }
    }

    /** Starts once, on the first free port from 9978. */
    public synchronized void start() {
        if (nano != null) return;
        for (int p = 9978; p < 9999; p++) {
            Nano candidate = new Nano(p);
            try {
                candidate.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
                nano = candidate;
                port = p;
                return;
            } catch (IOException e) {
                candidate.stop();
            }
        }
    }

    public synchronized void stop() {
        if (nano == null) return;
        nano.stop();
        nano = null;
    }

    public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session) {
        String uri = session.getUri().trim();
        HashMap<String, String> files = new HashMap<>();
        if (session.getMethod() == NanoHTTPD.Method.POST) {
            try {
                session.parseBody(files);
            } catch (Exception e) {
                return ResponseFactory.error(e.getMessage());
            }
        }
        for (Route route : routes) {
            if (route.matches(uri)) return route.serve(session, uri, files);
        }
        if ("/action".equals(uri)) return action(session.getParms());
        if ("/m3u8".equals(uri)) {
            String text = m3u8Cache.get(String.valueOf(session.getParms().get("t")));
            if (text == null) return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "not found");
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/vnd.apple.mpegurl", text);
        }
        if (uri.startsWith("/file/")) return file(uri.substring(6));
        return asset("/".equals(uri) ? "index.html" : uri.substring(1));
    }

    /** Text from the phone: do=search|push|setting|subtitle with text (or url). */
    public NanoHTTPD.Response action(Map<String, String> params) {
        String text = params.containsKey("text") ? params.get("text") : params.get("url");
        String action = params.get("do");
        int type = "search".equals(action) ? SEARCH : "push".equals(action) ? PUSH
                : "setting".equals(action) ? SETTING : "subtitle".equals(action) ? SUBTITLE : 0;
        if (type == 0 || text == null || text.trim().isEmpty()) {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.BAD_REQUEST, NanoHTTPD.MIME_PLAINTEXT, "bad action");
        }
        EventBus.getDefault().post(new ServerEvent(type, text.trim()));
        return ResponseFactory.ok("OK");
    }

    public NanoHTTPD.Response file(String path) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        if (!file.isFile()) return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "not found");
        try {
            if (!file.getCanonicalPath().startsWith(Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator)) return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "not found");
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, NanoHTTPD.getMimeTypeForFile(path), new FileInputStream(file), file.length());
        } catch (IOException e) {
            return ResponseFactory.error(e.getMessage());
        }
    }

    public NanoHTTPD.Response asset(String path) {
        try {
            InputStream in = App.instance.getAssets().open(path);
            return NanoHTTPD.newChunkedResponse(NanoHTTPD.Response.Status.OK, NanoHTTPD.getMimeTypeForFile(path), in);
        } catch (IOException e) {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "not found");
        }
    }

    /** The NanoHTTPD instance on one port, handing each request to the server. */
    public final class Nano extends NanoHTTPD {
        public Nano(int port) {
            super(port);
        }

        @Override
        public Response serve(IHTTPSession session) {
            return AppServer.this.serve(session);
        }
    }
}
