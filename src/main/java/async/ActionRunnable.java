package async;

import com.github.tvbox.osc.App;

import java.io.File;

/**
 * Background step of a settings action; type 3: empties the app's cache folder, then runs the
 * callback's success (A) on the main thread.
 */
public final class ActionRunnable implements Runnable {
    public final com.google.android.material.datepicker.c callback;
    public final int type;

    public ActionRunnable(com.google.android.material.datepicker.c callback, int type) {
        this.callback = callback;
        this.type = type;
    }

    @Override
    public void run() {
        if (type == 3) {
            File[] files = App.instance.getCacheDir().listFiles();
            if (files != null) for (File file : files) delete(file);
        }
        App.runOnMainThread(callback::A);
    }

    static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) for (File f : files) delete(f);
        file.delete();
    }
}
