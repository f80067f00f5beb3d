// Stand-in for libmpv's Java binding (is.xyz.mpv, a native library, not served). It keeps options
// and properties in memory, tells observers of changed observed properties, and on "loadfile"
// reports start-file and file-loaded from its event thread; it decodes and renders nothing.
package is.xyz.mpv;

import android.content.Context;
import android.view.Surface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MPV {
    public interface EventObserver {
        void eventProperty(String property);

        void eventProperty(String property, long value);

        void eventProperty(String property, double value);

        void eventProperty(String property, boolean value);

        void eventProperty(String property, String value);

        void eventProperty(String property, MPVNode value);

        void event(int eventId, MPVNode data);
    }

    public interface LogObserver {
        void logMessage(String prefix, int level, String text);
    }

    /** Event observers. */
    public final List<EventObserver> a = new ArrayList<>();
    /** Log observers. */
    public final List<LogObserver> b = new ArrayList<>();

    private final Map<String, Object> properties = new HashMap<>();
    private final Map<String, Integer> observed = new HashMap<>();
    private ExecutorService events;
    private Surface surface;

    public void nativeCreate(Context context) {
        properties.clear();
        observed.clear();
        events = Executors.newSingleThreadExecutor();
    }

    public void nativeInit() {
        log("cplayer", 40, "mpv stand-in initialized");
    }

    public void nativeDestroy() {
        if (events != null) events.shutdown();
        events = null;
        surface = null;
    }

    public void attachSurface(Surface surface) {
        this.surface = surface;
    }

    public void detachSurface() {
        surface = null;
    }

    public void setOptionString(String name, String value) {
        properties.put(name, value);
    }

    public void setPropertyString(String name, String value) {
        set(name, value);
    }

    public void setPropertyBoolean(String name, boolean value) {
        set(name, value);
    }

    public void setPropertyDouble(String name, double value) {
        set(name, value);
    }

    public String getPropertyString(String name) {
        Object value = properties.get(name);
        // A flag set here reads back as "true" or "false", whereas libmpv gives flag properties as
        // the strings "yes" or "no".
        return value == null ? null : String.valueOf(value);
    }

    public Integer getPropertyInt(String name) {
        Object value = properties.get(name);
        return value instanceof Number ? ((Number) value).intValue() : null;
    }

    public Double getPropertyDouble(String name) {
        Object value = properties.get(name);
        return value instanceof Number ? ((Number) value).doubleValue() : null;
    }

    public MPVNode getPropertyNode(String name) {
        return properties.containsKey(name) ? new MPVNode(properties.get(name)) : null;
    }

    public void observeProperty(String name, int format) {
        observed.put(name, format);
    }

    /**
     * Other commands are ignored. seek sets time-pos to an absolute position, while mpv's seek is
     * relative by default. stop sends no end-file event, as libmpv would.
     */
    public void command(String... args) {
        if (args.length == 0) return;
        if ("loadfile".equals(args[0]) && args.length > 1) {
            properties.put("path", args[1]);
            properties.put("track-list", new ArrayList<>());
            properties.put("eof-reached", false);
            post(() -> {
                for (EventObserver o : new ArrayList<>(a)) o.event(6, null);
                for (EventObserver o : new ArrayList<>(a)) o.event(8, null);
            });
        } else if ("stop".equals(args[0])) {
            properties.remove("path");
        } else if ("seek".equals(args[0]) && args.length > 1) {
            set("time-pos", Double.parseDouble(args[1]));
        } else if ("sub-add".equals(args[0]) && args.length > 1) {
            log("cplayer", 40, "sub-add " + args[1]);
        }
    }

    private void set(String name, Object value) {
        properties.put(name, value);
        // The observed format is never applied: observers get the value in the Java type it was
        // set with, where libmpv converts it to the format asked for.
        Integer format = observed.get(name);
        if (format == null) return;
        post(() -> {
            for (EventObserver o : new ArrayList<>(a)) {
                if (value instanceof Boolean) o.eventProperty(name, (Boolean) value);
                else if (value instanceof Double) o.eventProperty(name, (Double) value);
                else if (value instanceof Long) o.eventProperty(name, (Long) value);
                else if (value instanceof String) o.eventProperty(name, (String) value);
                else o.eventProperty(name);
            }
        });
    }

    private void log(String prefix, int level, String text) {
        for (LogObserver o : new ArrayList<>(b)) o.logMessage(prefix, level, text);
    }

    private void post(Runnable r) {
        if (events != null && !events.isShutdown()) events.execute(r);
    }
}
