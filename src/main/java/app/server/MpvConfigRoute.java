/*
 * Serves a browser page for editing the mpv config file and saves edits posted back from it. A GET
 * reads the file, or the default template when it cannot be read, and HTML-escapes it into a
 * textarea. It then appends a sorted list of the options the player last received. The page's
 * script posts the textarea back to the same path as a form field named content, and a POST writes
 * that field and answers with a plain status message.
 */
package app.server;

import android.util.AtomicFile;

import com.github.tvbox.osc.App;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import app.http.ResponseFactory;
import text.PageTemplate;
import tv.danmaku.ijk.media.player.ui.IjkVideoView;
import tv.danmaku.ijk.media.player.ui.MpvConfig;

public final class MpvConfigRoute implements Route {
    @Override
    public final boolean matches(String uri) {
        // This is a prefix match, so the page's own POST to /mpvconf and any path beginning with
        // it reach this route.
        return uri.startsWith("/mpvconf");
    }

    @Override
    public final NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session, String uri, HashMap files) {
        // The page's save() sends the edited text form-encoded, and NanoHTTPD parses it into the
        // content parameter read here.
        if (session.getMethod() == NanoHTTPD.Method.POST) {
            String content = session.getParms().get("content");
            if (content == null) {
                return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.BAD_REQUEST, "text/plain", "missing content");
            }
            // MpvConfig.write reports success as a boolean. Both outcomes return status OK, and
            // the text tells the user whether the save worked.
            return ResponseFactory.ok(MpvConfig.write(App.instance, content)
                    ? "已保存；退出播放重新进入后生效"
                    : "保存失败（写入异常）");
        }

        StringBuilder page = new StringBuilder();
        page.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>MPV 高级配置</title><style>"
                + "body{margin:0;font-family:sans-serif;background:#111;color:#eee;padding:12px}"
                + "h3{margin:4px 0 2px}p{margin:2px 0 10px;color:#999;font-size:13px}"
                + "textarea{width:100%;height:70vh;background:#1e1e1e;color:#dcdcdc;"
                + "font-family:monospace;font-size:14px;line-height:1.5;"
                + "border:1px solid #333;border-radius:6px;padding:10px;box-sizing:border-box}"
                + "button{margin-top:10px;padding:10px 28px;font-size:15px;border:0;"
                + "border-radius:6px;background:#2f6fed;color:#fff}"
                + "#s{margin-left:10px;color:#8f8}"
                + "details{margin-top:16px}"
                + "pre{white-space:pre-wrap;word-break:break-all;background:#1e1e1e;"
                + "border:1px solid #333;border-radius:6px;padding:10px;color:#dcdcdc}"
                + "</style></head><body><h3>MPV 高级配置</h3>"
                + "<p>每行一个参数；保存后重新进入 MPV 播放生效。与电视端“MPV 高级配置”编辑同一文件。</p>");
        page.append("<textarea id=\"c\">");
        // This reads the same file that MpvConfig.write saves to, so the page shows the last save.
        AtomicFile file = new AtomicFile(MpvConfig.file(App.instance));
        String profile;
        try {
            profile = new String(file.readFully(), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            // Any read failure, such as the file not existing yet, shows the default template
            // instead of an error.
            profile = MpvConfig.defaultTemplate(App.instance);
        }
        // Ampersands are escaped first so the entities added for angle brackets are not escaped
        // again; "a<b&c" becomes "a&lt;b&amp;c". Without this, a "</textarea>" in the file would
        // close the editor early.
        page.append(profile.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        page.append("</textarea><br><button onclick=\"save()\">保存</button><span id=\"s\"></span>");

        java.util.Map<String, String> activeParams = IjkVideoView.activeOptions();
        String activeText;
        // An empty map means the player has not been set up yet, so a hint to play once and
        // refresh is shown instead of the list.
        if (activeParams.isEmpty()) {
            activeText = "<details><summary>当前实际生效的 App MPV 配置</summary>"
                    + "<p>尚未初始化 MPV；进入一次 MPV 播放后刷新此页。</p></details>";
        } else {
            StringBuilder activeConfig = new StringBuilder();
            // Copying into a TreeMap lists the options in key order, one key=value per line.
            for (java.util.Map.Entry<String, String> option : new java.util.TreeMap<>(activeParams).entrySet()) {
                activeConfig.append(option.getKey()).append('=').append(option.getValue()).append('\n');
            }
            activeText = "<details><summary>当前实际生效的 App MPV 配置（点击展开）</summary>"
                    + "<p>这是当前播放器实例由 App 最后下发的参数；未列出的参数由 mpv.conf 或 MPV 默认值决定。</p>"
                    + "<pre>" + activeConfig.toString()
                    .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                    + "</pre></details>";
        }

        String html = PageTemplate.build(page, activeText,
                "<script>async function save(){document.getElementById('s').textContent='保存中…';"
                        + "const r=await fetch('/mpvconf',{method:'POST',"
                        + "headers:{'Content-Type':'application/x-www-form-urlencoded'},"
                        + "body:'content='+encodeURIComponent(document.getElementById('c').value)});"
                        + "document.getElementById('s').textContent=await r.text();}</script></body></html>");
        NanoHTTPD.Response response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/html", html);
        // no-store stops the browser from showing a cached copy after a save or a new playback.
        response.addHeader("Cache-Control", "no-store");
        return response;
    }
}
