package core;

import android.content.Context;

import com.github.tvbox.osc.App;

/**
 * The application context for code that has no context of its own.
 */
public final class ContextHolder {
    private ContextHolder() {
    }

    public static Context getContext() {
        return App.instance;
    }
}
