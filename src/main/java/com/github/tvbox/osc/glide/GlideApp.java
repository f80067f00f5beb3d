package com.github.tvbox.osc.glide;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.GeneratedAppGlideModule;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.resource.bitmap.HardwareConfigState;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;

import java.io.File;

/**
 * Each with() casts the result to GlideRequests; any other type throws ClassCastException.
 */
public final class GlideApp {
    @Deprecated
    public static GlideRequests with(Fragment fragment) {
        Activity activity = fragment.getActivity();
        // A Fragment that is detached or destroyed returns null from getActivity(), so the check
        // runs before any use of activity.
        Preconditions.c(activity, "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
        return (GlideRequests) Glide.g(activity.getApplicationContext());
    }

    private GlideApp() {
    }

    @Deprecated
    public static void init(Glide glide) {
        // Holding the Glide class lock keeps this swap from interleaving with other code that
        // locks Glide.class.
        synchronized (Glide.class) {
            if (Glide.n != null) {
                Glide.f();
            }
            Glide.n = glide;
        }
    }

    public static void init(Context context,
                            GlideBuilder builder) {
        // Fetched outside the lock, so only the teardown and re-init steps are synchronized.
        GeneratedAppGlideModule module = Glide.b(context);
        synchronized (Glide.class) {
            if (Glide.n != null) {
                Glide.f();
            }
            Glide.e(context, builder, module);
        }
    }

    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.g(context);
    }

    @Deprecated
    public static GlideRequests with(Activity activity) {
        return (GlideRequests) Glide.g(activity.getApplicationContext());
    }

    public static GlideRequests with(FragmentActivity activity) {
        return (GlideRequests) Glide.d(activity).e(activity);
    }

    public static GlideRequests with(androidx.fragment.app.Fragment fragment) {
        return (GlideRequests) Glide.d(fragment.getContext()).d(fragment);
    }

    public static GlideRequests with(View view) {
        return (GlideRequests) Glide.h(view);
    }

    public static Glide get(Context context) {
        return Glide.a(context);
    }

    public static void tearDown() {
        Glide.f();
    }

    public static void enableHardwareBitmaps() {
        HardwareConfigState state = HardwareConfigState.a();
        // getClass() here only forces a NullPointerException if state is null.
        state.getClass();
        Util.a();
        state.d.set(true);
    }

    /**
     * Returns nothing; it only takes and releases the Glide class lock.
     */
    public static void isInitialized() {
        synchronized (Glide.class) {
        }
    }

    public static File getPhotoCacheDir(Context context) {
        // Default folder name; the overload below accepts a custom one.
        return Glide.c(context, "image_manager_disk_cache");
    }

    public static File getPhotoCacheDir(Context context, String str) {
        return Glide.c(context, str);
    }
}
