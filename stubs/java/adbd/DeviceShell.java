package adbd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the TV's shell behind the adbd stand-in: a device with its own state, answering
 * the commands the Home Guard setup sends (id, getprop, am, settings, appops, pm, cmd
 * notification). Single quotes are taken as sh takes them.
 */
public class DeviceShell implements AdbDaemon.Shell {
    public final int sdk;
    public final Map<String, String> secure = new HashMap<>();
    public final Map<String, String> appOps = new HashMap<>();
    /**
     * pm grant keeps only the permission word, not the package, so grants here are not per package
     * as they are on the platform.
     */
    public final Set<String> grants = new HashSet<>();
    public final Set<String> listeners = new HashSet<>();
    public final List<String> history = new ArrayList<>();

    public DeviceShell(int sdk) {
        this.sdk = sdk;
    }

    public static List<String> words(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean quoted = false, any = false;
        for (char c : line.toCharArray()) {
            if (c == '\'') {
                quoted = !quoted;
                any = true;
            } else if (c == ' ' && !quoted) {
                if (any) words.add(word.toString());
                word.setLength(0);
                any = false;
            } else if (c == '\\' && !quoted) {
                any = true;
            } else {
                word.append(c);
                any = true;
            }
        }
        if (any) words.add(word.toString());
        return words;
    }

    @Override
    public synchronized int run(String command, StringBuilder out) {
        history.add(command);
        List<String> w = words(command);
        // "--user N" is accepted where the platform takes it.
        int user = w.indexOf("--user");
        if (user >= 0) {
            w.remove(user + 1);
            w.remove(user);
        }
        String joined = String.join(" ", w);
        if (joined.equals("id -u")) out.append("2000");
        else if (joined.equals("getprop ro.build.version.sdk")) out.append(sdk);
        else if (joined.equals("am get-current-user")) out.append("0");
        else if (w.size() == 4 && joined.startsWith("settings get secure ")) out.append(secure.getOrDefault(w.get(3), "null"));
        else if (w.size() == 5 && joined.startsWith("settings put secure ")) secure.put(w.get(3), w.get(4));
        else if (w.size() == 4 && joined.startsWith("appops get ")) out.append(w.get(3)).append(": ").append(appOps.getOrDefault(w.get(3), "default"));
        else if (w.size() == 5 && joined.startsWith("appops set ")) appOps.put(w.get(3), w.get(4));
        else if (w.size() == 4 && joined.startsWith("pm grant ")) grants.add(w.get(3));
        else if (w.size() == 4 && joined.startsWith("pm revoke ")) grants.remove(w.get(3));
        else if (w.size() >= 4 && joined.startsWith("cmd notification allow_listener ")) listeners.add(w.get(3));
        else if (w.size() >= 4 && joined.startsWith("cmd notification disallow_listener ")) listeners.remove(w.get(3));
        else {
            out.append("/system/bin/sh: ").append(w.isEmpty() ? "" : w.get(0)).append(": not found");
            return 127;
        }
        return 0;
    }
}
