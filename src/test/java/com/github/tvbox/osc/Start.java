/*
 * Launches an activity under Robolectric with a paused main looper, native graphics and a
 * 960x540dp landscape television setup, steered by start.* system properties. launchIntent chooses
 * the activity and its extras, and run advances the main looper while sleeping so background
 * threads progress. Keys and an optional click are sent, then print walks the visible view tree
 * and screenshot renders it to a PNG. The printed screen is App.instance.currentActivity when set,
 * so a screen opened by a key or click is the one shown.
 */
package com.github.tvbox.osc;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command (README): runs the app in Robolectric as a TV would. Not a test of its own;
 * surefire runs it only when named: mvn -o -q test -Dtest=Start [-Dstart.activity=CLASS]
 * [-Dstart.extras=key=value,key=int:1,key=bool:true] [-Dstart.keys=DPAD_DOWN,DPAD_CENTER,MENU]
 * [-Dstart.click=ID_OR_TEXT] [-Dstart.wait=MILLIS] [-Dstart.png=FILE]
 * It launches the launcher activity (or the named one with its extras), lets the main looper and
 * background work run, sends the keys and the click, waits again, prints the visible views
 * (class, id, text) and writes a PNG screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Intent intent = launchIntent();
        try (ActivityController<Activity> controller =
                     Robolectric.buildActivity(activityClass(intent), intent).setup()) {
            Activity activity = controller.get();
            // start.wait is applied after setup and again after the click; each key gets a fixed
            // 300 ms instead.
            long wait = Long.parseLong(System.getProperty("start.wait", "2000"));
            run(wait);
            for (String key : split(System.getProperty("start.keys", ""))) {
                // Key names are given without the KEYCODE_ prefix, e.g. DPAD_DOWN becomes
                // KEYCODE_DPAD_DOWN.
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + key.trim());
                // The decor view is kept so the focused view is read after the key, showing where
                // focus moved.
                View focused = activity.getWindow().getDecorView();
                // A key press is sent as a DOWN followed by an UP event.
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                System.out.println("key " + key + (focused.findFocus() != null ? " (focus " + describe(focused.findFocus()) + ")" : ""));
                run(300);
            }
            String click = System.getProperty("start.click", "");
            if (!click.isEmpty()) {
                View target = find(activity.getWindow().getDecorView(), click);
                if (target == null) {
                    throw new AssertionError("no view to click: " + click);
                }
                // The boolean after the arrow is performClick's result, whether a click listener
                // handled the click.
                System.out.println("click " + describe(target) + " -> " + target.performClick());
                run(wait);
            }
            // Falls back to the launched activity when App.instance or its currentActivity is
            // null.
            Activity shown = App.instance != null && App.instance.currentActivity != null
                    ? App.instance.currentActivity : activity;
            System.out.println("activity " + shown.getClass().getName());
            View root = shown.getWindow().getDecorView();
            print(root, 0);
            screenshot(root, new File(System.getProperty("start.png", "target/start.png")));
        }
    }

    private static Intent launchIntent() {
        String name = System.getProperty("start.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            // Without start.activity, the package's launcher activity is resolved from the
            // manifest, and the first match is used if there are several.
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                throw new AssertionError("no launcher activity in the manifest");
            }
            intent.setComponent(new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name));
        } else {
            // The name is used as given and activityClass loads it with Class.forName, so it must
            // be fully qualified.
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        }
        for (String extra : split(System.getProperty("start.extras", ""))) {
            // Each extra splits on its first = only, so values may contain =, and a key without =
            // gets an empty string; the prefix picks the type, e.g. tab=int:2 puts the int 2 and
            // on=bool:true a boolean.
            String[] kv = extra.split("=", 2);
            String value = kv.length > 1 ? kv[1] : "";
            if (value.startsWith("int:")) {
                intent.putExtra(kv[0], Integer.parseInt(value.substring(4)));
            } else if (value.startsWith("long:")) {
                intent.putExtra(kv[0], Long.parseLong(value.substring(5)));
            } else if (value.startsWith("bool:")) {
                intent.putExtra(kv[0], Boolean.parseBoolean(value.substring(5)));
            } else {
                intent.putExtra(kv[0], value);
            }
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static String[] split(String list) {
        // An empty property gives no items; "".split(",") would give one empty item.
        return list.isEmpty() ? new String[0] : list.split(",");
    }

    /** Lets the main looper and background threads run for about the given time. */
    private static void run(long millis) throws InterruptedException {
        // Each pass advances the looper clock by 50 ms but sleeps only 20 ms of real time, so 2000
        // ms means 40 passes and about 800 ms of wall time; the final idle runs whatever is
        // already due.
        for (long done = 0; done < millis; done += 50) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    private static View find(View view, String key) {
        // A view matches by resource entry name or by exact text; contentEquals compares text as a
        // CharSequence, so styled text matches too.
        if (key.equals(idName(view)) || view instanceof TextView && key.contentEquals(((TextView) view).getText())) {
            // A hidden match gives null without searching its children, and the caller's loop goes
            // on to the next sibling.
            return view.isShown() ? view : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return "";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            // getResourceEntryName throws when the id has no resource entry, and such ids are
            // printed in hex instead.
            return "0x" + Integer.toHexString(view.getId());
        }
    }

    private static String describe(View view) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String id = idName(view);
        return view.getClass().getName() + (id.isEmpty() ? "" : " #" + id) + text;
    }

    private static void print(View view, int depth) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        System.out.println("  ".repeat(depth) + describe(view) + (view.isFocused() ? " [focused]" : ""));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }

    private static void screenshot(View root, File out) throws Exception {
        // Falls back to 1920x1080 pixels, which is 960x540dp at xhdpi, when the root has no size
        // yet; otherwise the laid-out size is kept.
        int width = root.getWidth() > 0 ? root.getWidth() : 1920;
        int height = root.getHeight() > 0 ? root.getHeight() : 1080;
        // Measuring and laying out at exactly this size gives every view bounds before draw, even
        // if the root had never been laid out.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Missing parent directories are created first, e.g. target for the default
        // target/start.png.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot " + width + "x" + height + " -> " + out.getAbsolutePath());
    }
}
