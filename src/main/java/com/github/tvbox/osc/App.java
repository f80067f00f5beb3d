/*
 * Sets up the process once: onCreate publishes the instance, initialises Hawk and its defaults,
 * registers lifecycle callbacks, starts the local server and queues a one-time class preload.
 * Static helpers route work to the main-thread handler or to a shared four-thread pool. The
 * callbacks keep currentActivity current, so isForeground can tell whether an activity is shown.
 */
package com.github.tvbox.osc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.github.tvbox.osc.util.EagerWarmup;
import com.github.tvbox.osc.util.HawkDefaults;
import com.github.tvbox.osc.util.StartupActivityCallbacks;
import com.github.tvbox.osc.util.StartupTrace;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
/**
 * 应用入口：全局实例、主线程与后台线程调度、当前 Activity
 */
public class App extends Application {

    /**
     * Set at the start of onCreate and null before then, so code running earlier cannot reach it.
     */
    public static App instance;

    public final Gson gson = new Gson();

    /**
     * 当前处于前台的 Activity，由 ActivityCallbacks 维护
     */
    public Activity currentActivity;

    /**
     * 存活的 SelectionCallback Activity 数，由 ActivityCallbacks 维护
     */
    public int activityCount;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared by runOnBackground and execute; with four threads busy, further tasks wait in the
     * pool's queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(4);

    /** The older player's Jianpian (P2P) link now playing, and its engine (PlayFragment stops it on close). */
    public static String p2pUrl = "";

    public static com.p2p.P2PClass getP2p() {
        return com.github.tvbox.osc.util.thunder.Jianpian.p2p;
    }

    public static App getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Process start and attach times go into StartupTrace before onCreate runs.
        StartupTrace.processStartMs = android.os.Process.getStartElapsedRealtime();
        StartupTrace.appAttachMs = SystemClock.elapsedRealtime();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Hawk.init(this).build();
        HawkDefaults.apply();
        registerActivityLifecycleCallbacks(new StartupActivityCallbacks());
        // 前台 Activity、信息浮层、运营商地址刷新（ActivityCallbacks 类型 0）
        registerActivityLifecycleCallbacks(new lifecycle.ActivityCallbacks(0, this));
        // 本机 HTTP 服务（推送、代理、解析等）随应用启动
        app.server.AppServer.instance.start();
        // compareAndSet lets only the first caller in the process queue the preload, which then
        // runs on the pool, off the main thread.
        if (EagerWarmup.warmedUp.compareAndSet(false, true)) {
            execute(() -> EagerWarmup.preloadClasses("com.github.tvbox.osc.ui.activity.HomeActivity"));
        }
    }

    /**
     * 等网络恢复后软重启的计时（NetworkChecker）是否已停：离开本应用（换桌面、回桌面、打开系统设置页）
     * 时停下，免得重启把应用拉回前台
     */
    public volatile boolean serverTimerStopped;
    /** 该计时本身（PermissionRetryClickListener 的重试交给它）；未在等网络时为 null */
    public app.util.NetworkChecker serverTimer;

    public void stopServerTimer() {
        // Only raises the flag; because the field is volatile, the change is visible to the thread
        // that checks it.
        serverTimerStopped = true;
    }

    /** 打开了外部页面（系统设置等） */
    public void onExternalLaunch() {
        stopServerTimer();
    }

    public static boolean isForeground() {
        return instance != null && instance.currentActivity != null;
    }

    public static boolean isBackground() {
        return !isForeground();
    }

    public static void runOnMainThread(Runnable task) {
        // Always posts, even from the main thread, so the task runs after the current message
        // finishes.
        handler.post(task);
    }

    public static void runOnUiThread(Runnable task) {
        // On the main thread the task runs at once, inline; from other threads it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    public static void runOnMainThreadDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    /**
     * Removes pending posts of this exact Runnable, so callers must keep the instance they posted.
     */
    public static void cancelMainThread(Runnable task) {
        handler.removeCallbacks(task);
    }

    public static void runOnBackground(Runnable task) {
        executor.execute(task);
    }

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
