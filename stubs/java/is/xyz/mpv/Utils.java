package is.xyz.mpv;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

/**
 * Stands in for mpv-android's Utils (mpv is not served): only the insets helper, which pads the
 * target view by the system bars and hands the insets on.
 */
public final class Utils {

    private Utils() {
    }

    public static WindowInsetsCompat a(Object owner, View target, View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        target.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return insets;
    }
}
