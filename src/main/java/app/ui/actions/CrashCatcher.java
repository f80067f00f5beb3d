package app.ui.actions;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.github.tvbox.osc.ui.activity.CrashActivity;
import com.github.tvbox.osc.ui.activity.HomeActivity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The crash catcher: an uncaught exception opens CrashActivity with its stack trace and ends the
 * process; the crash screen reads the details and the config from its intent and restarts
 * the app. A second crash within 3 s goes to the previous handler, so a crash loop ends.
 */
public final class CrashCatcher {
    public static final CrashCatcher instance = new CrashCatcher();
    static final String EXTRA_STACK_TRACE = "crash_stack_trace";
    static final String EXTRA_CONFIG = "crash_config";
    static final String EXTRA_TIME = "crash_time";
    long lastCrash;

    /** installs the handler in the app's process */
    public void install(Application app) {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            long now = System.currentTimeMillis();
            SharedPreferences prefs = app.getSharedPreferences("crash_catcher", Context.MODE_PRIVATE);
            if (now - Math.max(lastCrash, prefs.getLong(EXTRA_TIME, 0)) < 3000 && previous != null) {
                previous.uncaughtException(thread, error);
                return;
            }
            lastCrash = now;
            prefs.edit().putLong(EXTRA_TIME, now).commit();
            Log.e("Crash", "uncaught exception", error);
            StringWriter trace = new StringWriter();
            error.printStackTrace(new PrintWriter(trace));
            a2.a_2 config = new a2.a_2();
            config.restartActivity = HomeActivity.class;
            Intent intent = new Intent(app, CrashActivity.class)
                    .putExtra(EXTRA_STACK_TRACE, trace.toString())
                    .putExtra(EXTRA_CONFIG, config)
                    .putExtra(EXTRA_TIME, now)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            app.startActivity(intent);
            Process.killProcess(Process.myPid());
        });
    }

    /** the error details shown by the crash screen */
    public String details(Context context, Intent intent) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            version = "?";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return "Build version: " + version + "\n"
                + "Current date: " + format.format(new Date(intent.getLongExtra(EXTRA_TIME, System.currentTimeMillis()))) + "\n"
                + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + " (Android " + Build.VERSION.RELEASE + ")\n\n"
                + "Stack trace:\n\n" + intent.getStringExtra(EXTRA_STACK_TRACE);
    }

    /** the config the crashed process put in the intent */
    public a2.a_2 config(Intent intent) {
        return (a2.a_2) intent.getSerializableExtra(EXTRA_CONFIG);
    }

    /** restarts the app at the config's activity and ends the crash screen's process */
    public void restart(Activity activity, a2.a_2 config) {
        Intent intent = new Intent(activity, config.restartActivity)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.finish();
        activity.startActivity(intent);
        Process.killProcess(Process.myPid());
    }
}
