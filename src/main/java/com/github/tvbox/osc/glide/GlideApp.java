/*
 * Static facade over Glide that returns request managers typed as GlideRequestManager and forwards
 * init, teardown, hardware bitmap and cache-directory calls unchanged. The deprecated Fragment and
 * Activity overloads load through the application context. Their requests are therefore not paused
 * or cancelled with that screen's lifecycle. The androidx FragmentActivity, Fragment and View
 * overloads hand the lifecycle owner to Glide, so those loads follow it. init(Glide) and
 * isInitialized lock on Glide.class.
 */
package com.github.tvbox.osc.glide;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.util.Preconditions;

import app.util.GlideRequestManager;

import java.io.File;

/**
 * Each with() casts the result to GlideRequestManager; any other type throws ClassCastException.
 */
public final class GlideApp {
    @Deprecated
    public static GlideRequestManager with(Fragment fragment) {
        Activity activity = fragment.getActivity();
        // A detached or destroyed fragment has no activity; checkNotNull then throws
        // NullPointerException with this message instead of loading.
        Preconditions.checkNotNull(activity, "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
        return (GlideRequestManager) Glide.with(activity.getApplicationContext());
    }

    private GlideApp() {
    }

    @Deprecated
    public static void init(Glide glide) {
        // Holding the Glide class lock keeps this init from interleaving with other code that
        // synchronizes on Glide.class.
        synchronized (Glide.class) {
            Glide.init(glide);
        }
    }

    public static void init(Context context,
                            GlideBuilder builder) {
        // Glide.init tears down any earlier instance and re-initializes under the Glide class lock.
        Glide.init(context, builder);
    }

    public static GlideRequestManager with(Context context) {
        return (GlideRequestManager) Glide.with(context);
    }

    @Deprecated
    public static GlideRequestManager with(Activity activity) {
        // The application context ties the request to the app's lifetime, not to this activity.
        return (GlideRequestManager) Glide.with(activity.getApplicationContext());
    }

    public static GlideRequestManager with(FragmentActivity activity) {
        return (GlideRequestManager) Glide.with(activity);
    }

    public static GlideRequestManager with(androidx.fragment.app.Fragment fragment) {
        return (GlideRequestManager) Glide.with(fragment);
    }

    /**
     * Glide resolves the view's enclosing fragment or activity and ties the request to that
     * lifecycle.
     */
    public static GlideRequestManager with(View view) {
        return (GlideRequestManager) Glide.with(view);
    }

    public static Glide get(Context context) {
        return Glide.get(context);
    }

    public static void tearDown() {
        Glide.tearDown();
    }

    public static void enableHardwareBitmaps() {
        Glide.enableHardwareBitmaps();
    }

    public static void isInitialized() {
        synchronized (Glide.class) {
        }
    }

    public static File getPhotoCacheDir(Context context) {
        // Uses Glide's default disk cache folder name under the app cache dir; Glide returns null
        // when no cache directory is available.
        return Glide.getPhotoCacheDir(context, "image_manager_disk_cache");
    }

    public static File getPhotoCacheDir(Context context, String str) {
        return Glide.getPhotoCacheDir(context, str);
    }
}
