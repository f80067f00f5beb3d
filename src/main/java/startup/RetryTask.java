/*
 * Gives ProfileInstaller.writeProfile to a new single-thread executor and returns at once. Calling
 * shutdown straight away does not cancel that queued job: it still runs, and then the thread ends.
 */
package startup;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The delayed start-up job: writes the app's baseline profile on a background thread. */
public final class RetryTask implements Runnable {
    private final Context context;
    private final int kind;

    public RetryTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> ProfileInstaller.writeProfile(context));
        executor.shutdown();
    }
}
