package androidx.base;

import android.widget.Toast;

import com.github.tvbox.osc.App;

/**
 * A short toast from any thread.
 */
public final class ToastUtils2 {

    public static void show(String text) {
        App.runOnUiThread(() -> Toast.makeText(App.instance, text, Toast.LENGTH_SHORT).show());
    }
}
