package app.context;

import android.content.Context;

import com.github.tvbox.osc.App;

/** The application context for code that has no Context of its own. */
public abstract class ContextProvider {
    public static Context get() {
        return App.instance;
    }
}
