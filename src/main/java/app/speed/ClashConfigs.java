/*
 * Rewrites proxy-core YAML configuration text. Two helpers parse with SafeConstructor and re-dump
 * in block style: one adds fallback nameservers to an enabled dns section, the other deep-merges
 * an override document with key operators. buildRuntimeConfig instead works line by line, keeping
 * untouched lines verbatim while pinning ports, controller, secret and tun settings. It also
 * publishes the proxy-groups order and first select group into SpeedCore statics and resets the
 * shared probe manager, so calling it changes global state.
 */
package app.speed;

import app.text.IndexFormatUtil;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.DumperOptions.FlowStyle;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ClashConfigs {
    public static final String[] KNOWN_NAMESERVERS = {
            "223.5.5.5",
            "119.29.29.29",
            "114.114.114.114",
            "180.76.76.76",
            "1.2.4.8",
            "alidns",
            "doh.pub",
            "dnspod",
            "system",
            "dhcp",
    };

    public static final String[] FALLBACK_NAMESERVERS = {
            "223.5.5.5",
            "119.29.29.29",
    };

    /**
     * The input comes back unchanged for null or empty text, for a root or dns value that is not a
     * mapping, for a disabled dns section, when a known nameserver is present, and when parsing or
     * dumping throws.
     */
    public static String ensureFallbackDns(String configText) {
        if (configText == null || configText.isEmpty()) return configText;
        try {
            final Yaml yaml = new Yaml(new SafeConstructor(new LoaderOptions()));
            final Object root = yaml.load(configText);
            if (!(root instanceof Map)) return configText;
            final Map<String, Object> rootMap = (Map<String, Object>) root;
            final Object dnsObj = rootMap.get("dns");
            if (!(dnsObj instanceof Map)) return configText;
            final Map<String, Object> dnsMap = (Map<String, Object>) dnsObj;
            final Object enableObj = dnsMap.get("enable");
            // Enable counts as on for Boolean true or any value whose string form is "true"
            // ignoring case, so a quoted 'TRUE' also qualifies.
            if (!Boolean.TRUE.equals(enableObj) &&
                    !"true".equalsIgnoreCase(String.valueOf(enableObj))) {
                return configText;
            }

            final Object nsObj = dnsMap.get("nameserver");
            final List<String> nameserverList = new ArrayList<>();
            // A scalar nameserver is treated as an empty list, so it is replaced by a list holding
            // only the fallbacks.
            if (nsObj instanceof List) {
                for (Object item : (Iterable<?>) nsObj) {
                    if (item != null) nameserverList.add(String.valueOf(item));
                }
            }

            // Leave the config alone if any entry already uses a known nameserver
            for (String server : nameserverList) {
                if (server == null || server.isEmpty()) continue;
                String lower = server.toLowerCase();
                for (String known : KNOWN_NAMESERVERS) {
                    if (lower.contains(known)) {
                        return configText;
                    }
                }
            }

            final List<String> merged = new ArrayList<>(nameserverList);
            for (String candidate : FALLBACK_NAMESERVERS) {
                if (!merged.contains(candidate)) merged.add(candidate);
            }
            dnsMap.put("nameserver", merged);
            final DumperOptions options = new DumperOptions();
            options.setDefaultFlowStyle(FlowStyle.BLOCK);
            options.setIndent(2);
            configText = new Yaml(options).dump(rootMap);
        } catch (Throwable ignored) {
        }
        return configText;
    }

    /**
     * Null inputs count as empty text, and empty text loads as null, which is not a Map, so an
     * empty base or override ends in the mapping IOException. Parser and other runtime failures
     * are wrapped in an IOException that keeps the cause.
     */
    public static String applyOverride(String configText, String overrideText) throws IOException {
        final String base = configText == null ? "" : configText;
        final String override = overrideText == null ? "" : overrideText;
        try {
            final Yaml yaml = new Yaml(new SafeConstructor(new LoaderOptions()));
            final Object baseRoot = yaml.load(base);
            final Object overrideRoot = yaml.load(override);
            if (!(baseRoot instanceof Map) || !(overrideRoot instanceof Map)) {
                throw new IOException("speed override must contain a YAML mapping");
            }
            final Object merged = mergeNodes(baseRoot, overrideRoot);
            final DumperOptions options = new DumperOptions();
            options.setDefaultFlowStyle(FlowStyle.BLOCK);
            options.setPrettyFlow(true);
            options.setIndent(2);
            return new Yaml(options).dump(merged);
        } catch (IOException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new IOException("invalid speed override YAML", e);
        }
    }

    /**
     * Returns new containers and leaves both inputs unmodified. If either side is not a map the
     * override wins as a copy, including null, so an explicit null in the override clears a value
     * and a key absent from the base simply takes the override.
     */
    public static Object mergeNodes(Object baseValue, Object overrideValue) {
        if (!(baseValue instanceof Map) || !(overrideValue instanceof Map)) {
            return copyNode(overrideValue);
        }
        final Map<Object, Object> result = new LinkedHashMap<>();
        //noinspection unchecked
        for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) baseValue).entrySet()) {
            result.put(entry.getKey(), copyNode(entry.getValue()));
        }
        //noinspection unchecked
        for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) overrideValue).entrySet()) {
            // Operators come from the raw key: a leading "+" sets prepend, a trailing "+" sets
            // append, and a trailing "!" left after those markers and any "<...>" wrapper are
            // processed sets replace. Prepend and append win over replace because the branch below
            // tests them first.
            final String rawKey = String.valueOf(entry.getKey());
            final boolean prepend = rawKey.startsWith("+");
            final boolean append = (rawKey.endsWith("+") && !rawKey.endsWith("<+>"));
            String key = prepend ? rawKey.substring(1) : rawKey;
            if (append && !key.isEmpty()) key = IndexFormatUtil.trimChars(1, 0, key);
            if (key.startsWith("<") && key.endsWith(">") && key.length() > 1) {
                key = IndexFormatUtil.trimChars(1, 1, key);
            }
            final boolean replace = key.endsWith("!");
            if (replace) key = IndexFormatUtil.trimChars(1, 0, key);
            final Object nextValue = entry.getValue();
            final Object previousValue = result.get(key);
            // When both sides are lists, copies are concatenated with the new items first for
            // prepend and last for append; otherwise the override value just replaces the old one.
            // Example: base rules [a, b] with key "+rules" and value [x] gives rules [x, a, b].
            if (prepend || append) {
                final Object combined;
                if (nextValue instanceof List && previousValue instanceof List) {
                    final List<Object> values = new ArrayList<>();
                    if (prepend) {
                        values.addAll(copyList((List<?>) nextValue));
                        values.addAll(copyList((List<?>) previousValue));
                    } else {
                        values.addAll(copyList((List<?>) previousValue));
                        values.addAll(copyList((List<?>) nextValue));
                    }
                    combined = values;
                } else {
                    combined = copyNode(nextValue);
                }
                result.put(key, combined);
            } else if (replace) {
                result.put(key, copyNode(nextValue));
            } else {
                // Plain keys recurse, so nested maps merge key by key while scalars and lists from
                // the override overwrite the base.
                result.put(key, mergeNodes(previousValue, nextValue));
            }
        }
        return result;
    }

    /**
     * configText must be non-null. Two passes run over the same lines: the first scans
     * proxy-groups, the second rebuilds the text, replacing the value of each top-level key found
     * in fields and appending any field that never appeared.
     */
    public static String buildRuntimeConfig(String configText, String apiSecret) {
        final String normalized = configText.replace("\r\n", "\n").replace('\r', '\n');
        final Map<String, String> fields = new LinkedHashMap<>();
        fields.put("mode", "rule");
        fields.put("port", String.valueOf(8891));
        fields.put("socks-port", String.valueOf(8890));
        fields.put("mixed-port", String.valueOf(8892));
        fields.put("redir-port", "0");
        fields.put("tproxy-port", "0");
        fields.put("allow-lan", "false");
        fields.put("bind-address", "127.0.0.1");
        fields.put("external-controller", "127.0.0.1:8893");
        fields.put("external-controller-tls", "\"\"");
        fields.put("secret", quoteYaml(apiSecret));

        final List<String> groupNames = new ArrayList<>();
        // The -1 limit keeps trailing empty strings, and every rebuilt line gains a newline, so
        // text ending in "\n" comes back with one extra blank line.
        final String[] lines = normalized.split("\n", -1);
        boolean proxyGroupsSection = false;
        String currentGroupName = "";
        String manifestUrl = "";
        for (String line : lines) {
            final String topLevel = topLevelKey(line);
            // Every top-level key resets the flag, so only lines between "proxy-groups:" and the
            // next top-level key are scanned; comments, list items and indented lines do not end
            // the section.
            if (topLevel != null) proxyGroupsSection = "proxy-groups".equals(topLevel);
            if (!proxyGroupsSection) continue;
            final String trimmed = line.trim();
            // Each group is expected to start with "- name:" and later give "type:"; the first
            // select group becomes the primary group and type lines are ignored after that.
            // Example: Auto (url-test) then Main (select) gives order [Auto, Main] and primary
            // Main.
            if (trimmed.startsWith("- name:")) {
                currentGroupName = unquote(trimmed.substring("- name:".length()).trim());
                if (!currentGroupName.isEmpty()) groupNames.add(currentGroupName);
            } else if (trimmed.startsWith("type:") && manifestUrl.isEmpty()) {
                final String groupType = unquote(trimmed.substring("type:".length()).trim());
                if ("select".equalsIgnoreCase(groupType)) {
                    manifestUrl = currentGroupName;
                }
                currentGroupName = "";
            }
        }
        // Clearing the selected node and resetting the shared manager cancels and drops every
        // probe cached for the previous configuration.
        SpeedCore.groupOrder = new ArrayList<>(groupNames);
        SpeedCore.primaryGroup = manifestUrl == null ? "" : manifestUrl;
        SpeedCore.selectedNode = "";
        SpeedCoreHolder.DEFAULT_MANAGER.reset();
        final StringBuilder rebuilt = new StringBuilder(normalized.length() + 256);
        final Map<String, Boolean> emitted = new LinkedHashMap<>();
        for (String key : fields.keySet()) emitted.put(key, false);

        boolean skippingTun = false;
        boolean hasListeners = false;
        boolean replacedTun = false;
        for (String line : lines) {
            final String topLevel = topLevelKey(line);
            // An existing tun block is replaced by a disabled one: its header emits the fixed
            // block, then blank, comment and indented lines are skipped until a line starts at
            // column zero.
            if ("tun".equals(topLevel)) {
                replacedTun = true;
                skippingTun = true;
                rebuilt.append("tun:\n")
                        .append("  enable: false\n")
                        .append("  auto-route: false\n")
                        .append("  auto-detect-interface: false\n");
                continue;
            }
            if (skippingTun) {
                final String trimmed = line.trim();
                if (trimmed.isEmpty() || trimmed.startsWith("#") ||
                        Character.isWhitespace(line.charAt(0))) {
                    continue;
                }
                skippingTun = false;
            }
            if ("listeners".equals(topLevel)) hasListeners = true;
            // Only the key's own line is rewritten in place; indented lines under a pinned key are
            // copied unchanged.
            if (topLevel != null && fields.containsKey(topLevel)) {
                rebuilt.append(topLevel).append(": ").append(fields.get(topLevel)).append('\n');
                emitted.put(topLevel, true);
            } else {
                rebuilt.append(line).append('\n');
            }
        }
        if (!replacedTun) {
            rebuilt.append("tun:\n")
                    .append("  enable: false\n")
                    .append("  auto-route: false\n")
                    .append("  auto-detect-interface: false\n");
        }
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            if (!emitted.get(entry.getKey())) {
                rebuilt.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
            }
        }
        if (!manifestUrl.isEmpty() && !hasListeners) {
            rebuilt.append("listeners:\n")
                    .append("  - name: speed-line-force\n")
                    .append("    type: mixed\n")
                    .append("    listen: 127.0.0.1\n")
                    .append("    port: 8895\n")
                    .append("    proxy: ").append(quoteYaml(manifestUrl)).append('\n');
        }
        return rebuilt.toString();
    }

    /**
     * Backslashes are escaped before quotes so the added escapes are not doubled: a"b\ becomes
     * a\"b\\ before wrapping; null becomes an empty quoted string.
     */
    public static String quoteYaml(String value) {
        return IndexFormatUtil.wrap("\"", value == null ? ""
                : value.replace("\\", "\\\\").replace("\"", "\\\""), "\"");
    }

    /**
     * Yields a key only for a line starting at column zero that is not a comment or list item, has
     * a colon after its first character, and has a key of letters, digits, "_" or "-":
     * "mixed-port: 7890" gives mixed-port, while "  port: 1" and "\"a b\": c" give null.
     */
    public static String topLevelKey(final String line) {
        if (line == null || line.isEmpty() || Character.isWhitespace(line.charAt(0))) return null;
        final String trimmed = line.trim();
        if (trimmed.isEmpty() || trimmed.startsWith("#") || trimmed.startsWith("-")) return null;
        final int colon = line.indexOf(':');
        if (colon <= 0) return null;
        final String key = line.substring(0, colon).trim();
        return key.matches("[A-Za-z0-9_-]+") ? key : null;
    }

    /**
     * Only a matching pair of outer double or single quotes is removed after trimming; a lone
     * quote character stays.
     */
    public static String unquote(String value) {
        if (value == null) return "";
        String result = value.trim();
        if (result.length() >= 2
                && ((result.startsWith("\"") && result.endsWith("\""))
                || (result.startsWith("'") && result.endsWith("'")))) {
            result = IndexFormatUtil.trimChars(1, 1, result);
        }
        return result;
    }

    /**
     * Maps are copied into LinkedHashMaps and lists into ArrayLists, recursively and in order;
     * strings, numbers and other values are returned as the same objects.
     */
    public static Object copyNode(Object value) {
        if (value instanceof Map) {
            final Map<Object, Object> copy = new LinkedHashMap<>();
            //noinspection unchecked
            for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) value).entrySet()) {
                copy.put(entry.getKey(), copyNode(entry.getValue()));
            }
            return copy;
        }
        if (value instanceof List) return copyList((List<?>) value);
        return value;
    }

    public static ArrayList<Object> copyList(List<?> value) {
        final ArrayList<Object> result = new ArrayList<>();
        for (Object item : value) result.add(copyNode(item));
        return result;
    }
}
