package androidx.base;

import android.text.TextUtils;
import android.view.View;

import com.github.tvbox.osc.ui.fragment.PlayFragment;

/**
 * The older player's tip line, on the UI thread: the message (hidden when empty), the loading
 * spinner while loading, the error mark on an error.
 */
public final class PlayTipTask implements Runnable {

    private final PlayFragment fragment;
    private final String message;
    private final boolean loading;
    private final boolean error;

    public PlayTipTask(PlayFragment fragment, String message, boolean loading, boolean error) {
        this.fragment = fragment;
        this.message = message;
        this.loading = loading;
        this.error = error;
    }

    @Override
    public void run() {
        if (fragment.loadTipView == null) return;
        fragment.loadTipView.setText(message);
        fragment.loadTipView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        fragment.loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        fragment.loadErrorView.setVisibility(error ? View.VISIBLE : View.GONE);
    }
}
