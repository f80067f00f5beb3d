package com.github.tvbox.osc.ui.home;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.tvbox.osc.bean.Config;
import com.github.tvbox.osc.ui.activity.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.network.StandInServer;

/** Drives the app as a TV remote would for the home area's tests (as the start command does). */
public final class HomeDriver {

    private HomeDriver() {
    }

    /** The screens tests opened through start: closeScreens destroys them after each test, so none
     *  plays on or answers the next test's events (statics outlive one test here). */
    static final List<ActivityController<?>> screens = new ArrayList<>();

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    public static void closeScreens() {
        for (ActivityController<?> screen : screens) screen.close();
        screens.clear();
    }

    /** The launcher's activity, with the stand-in server's config as the config URL setting */
    static ActivityController<HomeActivity> launch(StandInServer server, String config) {
        Config.find(server.base + config, 0).update();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        main.setComponent(new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name));
        return Robolectric.buildActivity(HomeActivity.class, main).setup();
    }

    /** Lets the main looper and background work run until done holds (or the time is up) */
    public static boolean runUntil(long millis, BooleanSupplier done) throws InterruptedException {
        for (long spent = 0; spent < millis; spent += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        return done.getAsBoolean();
    }

    static void run(long millis) throws InterruptedException {
        runUntil(millis, () -> false);
    }

    static void key(Activity activity, int code) throws InterruptedException {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        run(300);
    }

    /** The shown text view with this text under root, or null */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The shown texts under root, in view order */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The home menu's entries (ComponentHolder kind 19), in their order */
    static final String[] MENU = {"站点", "配置", "直播", "历史", "搜索", "推送", "收藏", "设置"};

    /** Picks the home menu's entry at this position in the menu shown last; returns its name */
    public static String pickMenu(int position) throws InterruptedException {
        pick(MENU[position]);
        return MENU[position];
    }

    /** Picks an item of the dialog shown last by its text, as the remote's OK key on it would */
    public static void pick(String item) throws InterruptedException {
        ShadowLooper.idleMainLooper();
        List<android.app.Dialog> dialogs = ShadowDialog.getShownDialogs();
        View root = dialogs.get(dialogs.size() - 1).getWindow().getDecorView();
        View view = find(root, item);
        if (view == null) throw new AssertionError("no " + item + " in " + texts(root));
        if (view.getParent() instanceof ListView) {
            ListView list = (ListView) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, position);
        } else {
            view.performClick();
        }
        ShadowLooper.idleMainLooper();
    }
}
