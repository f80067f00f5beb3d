package com.github.tvbox.osc.player.sniffer;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.webkit.WebSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts a sniff on the UI thread: makes the sniffer's WebView on first use (its client collects
 * the media requests, its JS bridge the media the page script reports), drops the candidates of the
 * previous sniff, and loads the page with the user agent and headers of the parse.
 */
public class SniffLoadTask implements Runnable {

    /** The name the page scripts reach the JS bridge under. */
    public static final String BRIDGE = "sniffer";

    public final VodSnifferWebView view;
    public final String url;
    public final String userAgent;
    public final Map headers;

    public SniffLoadTask(VodSnifferWebView view, String url, String userAgent, Map headers) {
        this.view = view;
        this.url = url;
        this.userAgent = userAgent;
        this.headers = headers;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void run() {
        view.clearCandidates();
        view.deepParseStarted = false;
        if (view.webView == null) {
            VodSnifferWebView.SnifferWebView web = new VodSnifferWebView.SnifferWebView(view.activity);
            web.playFragment = view.playFragment;
            WebSettings settings = web.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setMediaPlaybackRequiresUserGesture(false);
            settings.setBlockNetworkImage(true);
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            web.setWebViewClient(view.new SnifferWebClient());
            web.setWebChromeClient(new SnifferChromeClient());
            web.addJavascriptInterface(view.new SnifferJsBridge(), BRIDGE);
            view.webView = web;
        }
        WebSettings settings = view.webView.getSettings();
        settings.setUserAgentString(TextUtils.isEmpty(userAgent) ? WebSettings.getDefaultUserAgent(view.activity) : userAgent);
        HashMap<String, String> pageHeaders = new HashMap<>();
        if (headers != null) {
            for (Object key : headers.keySet()) {
                Object value = headers.get(key);
                if (key != null && value != null) pageHeaders.put(String.valueOf(key), String.valueOf(value));
            }
        }
        view.pageUrl = url;
        view.headers = pageHeaders;
        view.referer = pageHeaders.containsKey("Referer") ? pageHeaders.get("Referer") : url;
        view.loadedUrl = url;
        VodSnifferWebView.logPlayFlow("sniffer load ua=" + !TextUtils.isEmpty(userAgent) + " header=" + pageHeaders.size()
                + " url=" + VodSnifferWebView.sanitizeForLog(url));
        view.webView.stopLoading();
        view.webView.loadUrl(url, pageHeaders);
    }
}
