/*
 * Silences page dialogs for a sniffing WebView: each prompt and confirm is cancelled and each
 * alert is confirmed, all without any UI.
 */
package com.github.tvbox.osc.player.sniffer;

import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class SnifferChromeClient extends WebChromeClient {
    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // 禁用 JS prompt/alert/confirm 弹窗。
        result.cancel();
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        result.cancel();
        return true;
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // An alert has no answer to give, so it is confirmed rather than cancelled. Returning true
        // still tells the WebView the dialog was handled, so none is shown.
        result.confirm();
        return true;
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Returning false leaves console messages to the WebView's default handling.
        return false;
    }
}
