/*
 * Backs files up to, and restores them from, a TVBoxBackup collection under the configured WebDAV
 * base URL. Every request is built by buildRequest, which adds Basic credentials when any were
 * given, and is sent through one OkHttpClient. listFiles sends a depth-1 PROPFIND and hands the
 * XML to parseResponses, which uses regular expressions to turn each entry into a WebDavFile with
 * an absolute href. downloadFile then fetches such an href. All network methods block the calling
 * thread.
 */
package com.github.tvbox.osc.util.webdav;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class WebDavClient {
    public final String baseUrl;
    public final String authHeader;
    public final OkHttpClient httpClient;

    public static final MediaType xmlType = MediaType.get("application/xml; charset=utf-8");
    public static final MediaType octetStreamType = MediaType.get("application/octet-stream");

    /**
     * These patterns match elements with the D: prefix or no prefix, ignoring case; any other
     * namespace prefix does not match. RESPONSE_PATTERN is lazy, so each match covers a single
     * response element.
     */
    public static final Pattern RESPONSE_PATTERN = Pattern.compile(
            "<(?:D:)?response[^>]*>([\\s\\S]*?)</(?:D:)?response>", Pattern.CASE_INSENSITIVE);
    public static final Pattern HREF_PATTERN = Pattern.compile(
            "<(?:D:)?href[^>]*>([^<]+)</(?:D:)?href>", Pattern.CASE_INSENSITIVE);
    public static final Pattern CONTENT_LENGTH_PATTERN = Pattern.compile(
            "<(?:D:)?getcontentlength[^>]*>([^<]+)</(?:D:)?getcontentlength>", Pattern.CASE_INSENSITIVE);
    public static final Pattern LAST_MODIFIED_PATTERN = Pattern.compile(
            "<(?:D:)?getlastmodified[^>]*>([^<]+)</(?:D:)?getlastmodified>", Pattern.CASE_INSENSITIVE);
    public static final Pattern COLLECTION_PATTERN = Pattern.compile(
            "<(?:D:)?collection\\s*/>", Pattern.CASE_INSENSITIVE);

    /**
     * An empty url leaves baseUrl empty; otherwise a trailing slash is added so that joinUrl
     * appends paths below it. Credentials are sent only if a user or a password is set, and a
     * missing one becomes an empty string.
     */
    public WebDavClient(String url, String user, String pwd) {
        // 确保 baseUrl 以 / 结尾
        if (TextUtils.isEmpty(url)) {
            this.baseUrl = "";
        } else {
            this.baseUrl = url.endsWith("/") ? url : url + "/";
        }

        if (TextUtils.isEmpty(user) && TextUtils.isEmpty(pwd)) {
            this.authHeader = null;
        } else {
            this.authHeader = Credentials.basic(
                    user == null ? "" : user,
                    pwd == null ? "" : pwd);
        }

        this.httpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public final Request.Builder buildRequest(String url) {
        Request.Builder builder = new Request.Builder().url(url);
        if (authHeader != null) {
            builder.addHeader("Authorization", authHeader);
        }
        return builder;
    }

    public static String joinUrl(String base, String path) {
        if (TextUtils.isEmpty(path)) return base;
        if (path.startsWith("http://") || path.startsWith("https://")) return path;
        if (!base.endsWith("/")) base += "/";
        if (path.startsWith("/")) path = path.substring(1);
        return base + path;
    }

    /**
     * PUTs the file to TVBoxBackup/fileName below baseUrl, with fileName inserted as given.
     * Returns whether the status was 2xx; only transport errors throw.
     */
    public final boolean uploadFile(File file, String fileName) throws IOException {
        String fileUrl = joinUrl(joinUrl(baseUrl, "TVBoxBackup"), fileName);
        RequestBody body = RequestBody.create(file, octetStreamType);
        Request request = buildRequest(fileUrl).put(body).build();
        try (Response response = httpClient.newCall(request).execute()) {
            return response.isSuccessful();
        }
    }

    /**
     * Sends MKCOL for the TVBoxBackup collection. A non-success status is not reported, so callers
     * learn only of I/O errors.
     */
    public final void createBackupDir() throws IOException {
        String dirUrl = joinUrl(baseUrl, "TVBoxBackup");
        Request request = buildRequest(dirUrl).method("MKCOL", null).build();
        try (Response response = httpClient.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                response.code();
            }
        }
    }

    public final ArrayList listFiles() throws IOException {
        String dirUrl = joinUrl(baseUrl, "TVBoxBackup");
        // The trailing slash lets parseResponses recognise and skip the directory's own entry.
        if (!dirUrl.endsWith("/")) dirUrl += "/";

        String xmlBody = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n" +
                "<D:propfind xmlns:D=\"DAV:\">\n" +
                "  <D:prop>\n" +
                "    <D:resourcetype/>\n" +
                "    <D:getcontentlength/>\n" +
                "    <D:getlastmodified/>\n" +
                "    <D:displayname/>\n" +
                "  </D:prop>\n" +
                "</D:propfind>";

        RequestBody body = RequestBody.create(xmlBody, xmlType);
        // Depth 1 limits the listing to the collection and its direct children.
        Request request = buildRequest(dirUrl)
                .method("PROPFIND", body)
                .addHeader("Depth", "1")
                .build();

        try (Response response = httpClient.newCall(request).execute()) {
            // Any status outside 2xx other than 207 throws IOException with the code. A missing
            // body parses as an empty list.
            if (!response.isSuccessful() && response.code() != 207) {
                throw new IOException("PROPFIND 失败: HTTP " + response.code());
            }
            String responseBody = response.body() != null ? response.body().string() : "";
            return parseResponses(responseBody, dirUrl);
        }
    }

    /**
     * Streams a GET of fileHref, which must be an absolute URL such as an href from
     * parseResponses, into targetFile and overwrites it. On a non-2xx status or a missing body it
     * returns false and does not touch the file.
     */
    public final boolean downloadFile(File targetFile, String fileHref) throws IOException {
        Request request = buildRequest(fileHref).get().build();
        try (Response response = httpClient.newCall(request).execute()) {
            if (!response.isSuccessful()) return false;
            ResponseBody responseBody = response.body();
            if (responseBody == null) return false;

            try (InputStream is = responseBody.byteStream();
                 OutputStream os = new BufferedOutputStream(new FileOutputStream(targetFile))) {
                byte[] buf = new byte[8192];
                int len;
                while ((len = is.read(buf)) > 0) {
                    os.write(buf, 0, len);
                }
            }
            return true;
        }
    }

    /**
     * Returns one WebDavFile for each response element that has an href, except the listed
     * directory itself. Size and time default to 0 when missing or unparsable.
     */
    public static ArrayList parseResponses(String xml, String dirUrl) {
        ArrayList files = new ArrayList<WebDavFile>();

        if (TextUtils.isEmpty(xml)) return files;

        Matcher responseMatcher = RESPONSE_PATTERN.matcher(xml);
        while (responseMatcher.find()) {
            String responseBlock = responseMatcher.group(1);
            if (responseBlock == null) continue;

            // 提取 href
            Matcher hrefMatcher = HREF_PATTERN.matcher(responseBlock);
            if (!hrefMatcher.find()) continue;

            String href = hrefMatcher.group(1);
            if (href == null) continue;
            href = href.trim();

            // 处理相对 href
            if (!href.startsWith("http://") && !href.startsWith("https://")) {
                try {
                    java.net.URL url = new java.net.URL(dirUrl);
                    String base = url.getProtocol() + "://" + url.getAuthority();
                    if (!href.startsWith("/")) href = "/" + href;
                    href = base + href;
                } catch (Exception ignored) {
                }
            }

            // 跳过目录自身
            if (href.equals(dirUrl) || href.equals(dirUrl.endsWith("/") ?
                    dirUrl.substring(0, dirUrl.length() - 1) : dirUrl)) {
                continue;
            }

            // 判断是否是目录
            boolean isCollection = COLLECTION_PATTERN.matcher(responseBlock).find()
                    || href.endsWith("/");

            // 提取文件大小
            long size = 0;
            Matcher sizeMatcher = CONTENT_LENGTH_PATTERN.matcher(responseBlock);
            if (sizeMatcher.find() && sizeMatcher.group(1) != null) {
                try {
                    size = Long.parseLong(sizeMatcher.group(1).trim());
                } catch (NumberFormatException ignored) {
                }
            }

            // 提取最后修改时间
            long lastModified = 0;
            Matcher lmMatcher = LAST_MODIFIED_PATTERN.matcher(responseBlock);
            if (lmMatcher.find() && lmMatcher.group(1) != null) {
                String lmText = lmMatcher.group(1).trim();
                if (!TextUtils.isEmpty(lmText)) {
                    try {
                        // Locale.US lets the English day and month names of the HTTP date parse on
                        // any device locale.
                        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz",
                                Locale.US);
                        Date d = sdf.parse(lmText);
                        lastModified = d.getTime();
                    } catch (Exception ignored) {
                    }
                }
            }

            // 提取文件名
            String fileName = "";
            // The name is the last path segment after one trailing slash is removed, then
            // URL-decoded: ".../my%20backup.zip" gives "my backup.zip". URLDecoder also turns "+"
            // into a space, while the href itself stays encoded.
            if (!TextUtils.isEmpty(href)) {
                String decoded = href;
                // 去掉尾部 /
                if (decoded.endsWith("/")) {
                    decoded = decoded.substring(0, decoded.length() - 1);
                }
                int lastSlash = decoded.lastIndexOf('/');
                if (lastSlash >= 0) {
                    fileName = decoded.substring(lastSlash + 1);
                } else {
                    fileName = decoded;
                }
                // URL 解码
                try {
                    fileName = java.net.URLDecoder.decode(fileName, "UTF-8");
                } catch (Exception ignored) {
                }
            }

            files.add(new WebDavFile(fileName, href, size, lastModified, isCollection));
        }

        return files;
    }
}
