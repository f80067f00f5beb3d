/*
 * Immutable description of one downloadable release file; a null version, date or download
 * checksum becomes an empty string, so callers can test these fields with isEmpty.
 */
package app.speed;

public final class ReleaseAsset {
    public final String url;
    public final String md5;
    public final String sha256;
    public final String downloadSha256;
    public final String fileName;
    public final String version;
    public final String date;

    public ReleaseAsset(String url, String md5, String sha256, String downloadSha256, String fileName, String version, String updatedAt) {
        this.url = url;
        this.md5 = md5;
        this.sha256 = sha256;
        this.downloadSha256 = downloadSha256 == null ? "" : downloadSha256;
        this.fileName = fileName;
        this.version = version == null ? "" : version;
        this.date = updatedAt == null ? "" : updatedAt;
    }

    public final String describe() {
        return url + "\nmd5=" + md5 + "\nsha256=" + sha256 + "\ndownload-sha256=" + downloadSha256;
    }

    public final boolean hasSha() {
        return !md5.isEmpty() || !sha256.isEmpty();
    }

    /**
     * True when any of the three digests is non-empty; unlike hasSha, an asset with only
     * download-sha256 passes here.
     */
    public final boolean hasChecksum() {
        return hasSha() || !downloadSha256.isEmpty();
    }
}
