package manifest;

import android.net.Uri;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

/** A pathway clone of a steering manifest: the new pathway (target) made from a base (source). */
public final class ManifestEntry {

    /** How the clone's URIs differ from the base: host, added query params, per-variant URIs. */
    public static final class Rule {
        public final String host;
        public final Map<String, String> params;
        public final ImmutableMap<String, Uri> overrides;

        public Rule(String host, Map<String, String> params, ImmutableMap<String, Uri> overrides) {
            this.host = host;
            this.params = params;
            this.overrides = overrides;
        }
    }

    public final String sourceId;
    public final String targetId;
    public final Rule rule;

    public ManifestEntry(String sourceId, String targetId, Rule rule) {
        this.sourceId = sourceId;
        this.targetId = targetId;
        this.rule = rule;
    }
}
