/*
 * Text watcher shared by four input dialogs. The mode chooses the class that target is cast to: 0
 * ConfigDialog, 1 SubtitleDialog, 2 ProxyDialog and any other InputDialog; a target of another
 * class throws ClassCastException. Each dialog keeps a boolean that is set while its field is
 * empty. When it is set and the whole text is a single matching letter, the letter is completed
 * into a scheme or replaced by a user-agent string, and the flag is cleared. Text longer than one
 * character clears the flag, and empty text sets it again.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.DialogInterface;

import com.github.ralmelia.utils.Defaults;
import com.github.tvbox.osc.ui.custom.CustomEditText;

import text.SimpleTextWatcher;

public final class TextWatcherAdapter extends SimpleTextWatcher {
    public final int mode;
    public final DialogInterface.OnDismissListener target;

    public TextWatcherAdapter(DialogInterface.OnDismissListener onDismissListener, int i) {
        super();
        this.mode = i;
        this.target = onDismissListener;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int i4 = this.mode;
        String charSequence2 = charSequence.toString();
        // A single letter typed into the empty field is expanded to the matching prefix
        switch (i4) {
            case 0:
                ConfigDialog configDialog = (ConfigDialog) this.target;
                if (configDialog.awaitingPrefix && "h".equalsIgnoreCase(charSequence2)) {
                    // The flag is cleared before the edit, so the onTextChanged call that the
                    // append itself triggers finds it off.
                    configDialog.awaitingPrefix = false;
                    ((CustomEditText) configDialog.binding.inputView).append("ttp://");
                } else if (configDialog.awaitingPrefix && "f".equalsIgnoreCase(charSequence2)) {
                    configDialog.awaitingPrefix = false;
                    ((CustomEditText) configDialog.binding.inputView).append("ile://");
                } else if (configDialog.awaitingPrefix && "a".equalsIgnoreCase(charSequence2)) {
                    configDialog.awaitingPrefix = false;
                    ((CustomEditText) configDialog.binding.inputView).append("ssets://");
                } else if (charSequence2.length() > 1) {
                    configDialog.awaitingPrefix = false;
                } else if (charSequence2.length() == 0) {
                    configDialog.awaitingPrefix = true;
                }
                break;
            case 1:
                SubtitleDialog httpUrlDialog = (SubtitleDialog) this.target;
                if (httpUrlDialog.ready && "h".equalsIgnoreCase(charSequence2)) {
                    httpUrlDialog.ready = false;
                    httpUrlDialog.binding.inputView.append("ttp://");
                } else if (charSequence2.length() > 1) {
                    httpUrlDialog.ready = false;
                } else if (charSequence2.length() == 0) {
                    httpUrlDialog.ready = true;
                }
                break;
            case 2:
                ProxyDialog proxyDialog = (ProxyDialog) this.target;
                if (proxyDialog.shown && "h".equalsIgnoreCase(charSequence2)) {
                    proxyDialog.shown = false;
                    proxyDialog.binding.inputView.append("ttp://");
                } else if (proxyDialog.shown && "s".equalsIgnoreCase(charSequence2)) {
                    proxyDialog.shown = false;
                    proxyDialog.binding.inputView.append("ocks5://");
                } else if (proxyDialog.shown && charSequence2.length() == 1) {
                    proxyDialog.shown = false;
                    proxyDialog.binding.inputView.getText().insert(0, "socks5://");
                } else if (charSequence2.length() > 1) {
                    proxyDialog.shown = false;
                } else if (charSequence2.length() == 0) {
                    proxyDialog.shown = true;
                }
                break;
            default:
                InputDialog inputDialog = (InputDialog) this.target;
                if (inputDialog.ready && "c".equalsIgnoreCase(charSequence2)) {
                    inputDialog.ready = false;
                    // Here the letter is replaced rather than completed: setText swaps the whole
                    // field for a fixed desktop browser user-agent string, and "o" gives
                    // Defaults.USER_AGENT instead.
                    inputDialog.binding.inputText.setText("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/126.0.0.0 Safari/537.36");
                } else if (inputDialog.ready && "o".equalsIgnoreCase(charSequence2)) {
                    inputDialog.ready = false;
                    inputDialog.binding.inputText.setText(Defaults.USER_AGENT);
                } else if (charSequence2.length() > 1) {
                    inputDialog.ready = false;
                } else if (charSequence2.length() == 0) {
                    inputDialog.ready = true;
                }
                break;
        }
    }
}
