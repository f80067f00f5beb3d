/*
 * Turns entries of a Gson release manifest into ReleaseAsset values. findAsset does the core
 * lookup: a key holds either a URL string with sibling checksum keys, or an object whose own
 * fields override those siblings, and relative URLs are resolved against baseUrl. findAssetFor and
 * findFirstAsset try candidate keys in order. listReleases either filters a "releases" array or
 * builds a single release from a flat manifest.
 */
package app.speed;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.Locale;

public final class ReleaseManifest {
    public final JsonObject manifest;
    public final String baseUrl;

    public ReleaseManifest(JsonObject manifest, String baseUrl) {
        this.manifest = manifest;
        this.baseUrl = baseUrl;
    }

    /**
     * Maps a resource name to candidate manifest keys, tried left to right; for example, "geoip"
     * looks for a "geoip" entry, then "geoip.metadb", then "mmdb". Null and unknown names give
     * null.
     */
    public final ReleaseAsset findAssetFor(String key) {
        if (key == null) return null;
        return switch (key) {
            case "subscription" -> findFirstAsset("subscription", "subscription.yaml", "config.yaml");
            case "override" -> findFirstAsset("override", "override.yaml", "config_override");
            case "geoip" -> findFirstAsset("geoip", "geoip.metadb", "mmdb");
            case "geosite" -> findFirstAsset("geosite", "geosite.dat");
            case "geoip_dat" -> findFirstAsset("geoip_dat", "GeoIP.dat", "geoip.dat");
            case "asn" -> findFirstAsset("asn", "ASN.mmdb");
            case "bundle_mrs" -> findFirstAsset("bundle_mrs", "BundleMRS.7z");
            default -> null;
        };
    }

    /**
     * Returns the first candidate whose lookup exists and has a non-empty URL; no keys or no match
     * gives null.
     */
    public final ReleaseAsset findFirstAsset(String... keys) {
        for (String key : keys) {
            ReleaseAsset asset = findAsset(key);
            if (asset != null && !TextUtils.isEmpty(asset.url)) {
                return asset;
            }
        }
        return null;
    }

    /**
     * Tag "arm64" looks up key "speed-arm64".
     */
    public final ReleaseAsset findSpeedAsset(String tag) {
        return findAsset("speed-" + tag);
    }

    public final JsonArray listReleases(String tag) {
        JsonArray result = new JsonArray();
        JsonElement elem = manifest.get("releases");
        if (elem != null && elem.isJsonArray()) {
            for (JsonElement entry : elem.getAsJsonArray()) {
                if (!entry.isJsonObject()) continue;
                JsonObject release = entry.getAsJsonObject();
                if ("true".equals(getStringOrEmpty(release.get("draft")))) continue;
                // Wrapping the entry with the same baseUrl lets findAsset run on each release. An
                // entry is kept only if it is not a draft, has the tagged speed asset and has a
                // non-empty tag_name.
                ReleaseManifest nested = new ReleaseManifest(release, baseUrl);
                if (nested.findSpeedAsset(tag) == null) continue;
                if (getStringOrEmpty(release.get("tag_name")).isEmpty()) continue;
                result.add(release);
            }
        } else {
            ReleaseAsset asset = findSpeedAsset(tag);
            if (asset != null && !asset.version.isEmpty()) {
                // The deep copy leaves the caller's manifest untouched while tag_name and
                // published_at are filled from the asset's version and date.
                JsonObject release = manifest.deepCopy();
                release.addProperty("tag_name", asset.version);
                release.addProperty("published_at", asset.date);
                result.add(release);
            }
        }
        return result;
    }

    public final ReleaseAsset findAsset(String key) {
        JsonElement exact = manifest.get(key);
        String url = getStringOrEmpty(exact);
        String md5 = getStringOrEmpty(manifest.get(key + ".md5"));
        String sha256 = getStringOrEmpty(manifest.get(key + ".sha256"));
        String downloadSha = getStringOrEmpty(manifest.get(key + ".sha256_download"));
        String version = firstNonEmpty(getStringOrEmpty(manifest.get("version")), getStringOrEmpty(manifest.get("tag_name")));
        String updatedAt = firstNonEmpty(getStringOrEmpty(manifest.get("updated_at")), firstNonEmpty(getStringOrEmpty(manifest.get("published_at")), getStringOrEmpty(manifest.get("date"))));
        String fileName = "";

        // An object entry takes url before href, and its own checksum, version and date fields win
        // over the values read above. getStringOrEmpty(exact) gave "" for an object, so only url
        // or href can supply the address.
        if (exact != null && exact.isJsonObject()) {
            JsonObject object = exact.getAsJsonObject();
            url = firstNonEmpty(getStringOrEmpty(object.get("url")), getStringOrEmpty(object.get("href")));
            md5 = firstNonEmpty(getStringOrEmpty(object.get("md5")), md5);
            sha256 = firstNonEmpty(getStringOrEmpty(object.get("sha256")), sha256);
            downloadSha = firstNonEmpty(getStringOrEmpty(object.get("download_sha256")), downloadSha);
            fileName = firstNonEmpty(getStringOrEmpty(object.get("file")), getStringOrEmpty(object.get("name")));
            version = firstNonEmpty(getStringOrEmpty(object.get("version")), version);
            updatedAt = firstNonEmpty(getStringOrEmpty(object.get("updated_at")), firstNonEmpty(getStringOrEmpty(object.get("date")), updatedAt));
        }

        if (TextUtils.isEmpty(url)) return null;
        // A relative path is resolved against baseUrl, while an absolute URL comes back unchanged
        // from resolve. If URI.create rejects the base or the path, the whole asset is dropped.
        if (!baseUrl.isEmpty()) {
            try {
                url = URI.create(baseUrl).resolve(url).toString();
            } catch (IllegalArgumentException ignored) {
                return null;
            }
        }
        // Checksums are normalized by removing all whitespace and lower-casing, so "AB 12" is
        // stored as "ab12".
        return new ReleaseAsset(url,
                md5 == null ? "" : md5.replaceAll("\\s+", "").toLowerCase(Locale.US),
                sha256 == null ? "" : sha256.replaceAll("\\s+", "").toLowerCase(Locale.US),
                downloadSha != null ? downloadSha.replaceAll("\\s+", "").toLowerCase(Locale.US) : "",
                fileName, version, updatedAt);
    }

    public static ReleaseAsset createAsset(String url, String md5, String sha256, String downloadSh,
                                           String fileName, String version, String updatedAt) {
        return new ReleaseAsset(url, md5 == null ? "" : md5, sha256 == null ? "" : sha256,
                downloadSh == null ? "" : downloadSh, fileName == null ? "" : fileName, version, updatedAt);
    }

    /**
     * Gives a trimmed string for JSON primitives, and "" for null, for JsonNull or for any element
     * whose getAsString throws, such as an object.
     */
    public static String getStringOrEmpty(JsonElement element) {
        try {
            return element == null || element.isJsonNull() ? "" : element.getAsString().trim();
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * The fallback is returned as given, even when it is empty too.
     */
    public static String firstNonEmpty(String value, String fallback) {
        return TextUtils.isEmpty(value) ? fallback : value;
    }
}
