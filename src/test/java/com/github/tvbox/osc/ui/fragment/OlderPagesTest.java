/*
 * Hosts MyFragment and UserFragment in a plain AppCompatActivity through host and drives them by
 * clicks; pickWallpaper opens the wallpaper dialog and presses one of its buttons. The wallpaper
 * test loads a subscription config from a local test server, then checks three things in order.
 * The random choice must download the server's wallpaper image byte for byte. The local pick must
 * send a GET_CONTENT request whose result is copied into the wallpaper file. Reset must delete the
 * file and enable blur again. The second test follows each row to the activity or dialog it opens.
 */
package com.github.tvbox.osc.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.Config;
import com.github.tvbox.osc.ui.activity.HistoryActivity;
import com.github.tvbox.osc.ui.activity.PushActivity;
import com.github.tvbox.osc.ui.activity.SettingActivity;
import com.github.tvbox.osc.ui.dialog.SelectDialog;
import com.github.tvbox.osc.ui.dialog.WallpaperPickerDialog;
import com.github.tvbox.osc.util.WallpaperHelper;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.async.AppHolder;
import app.network.StandInServer;

/**
 * The older home pages hosted in a plain activity (nothing in the program hosts them): the "my"
 * page's wallpaper job (subscription wallpaper, local image, reset) and where its rows and the home
 * tab's history row lead.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderPagesTest {

    @Test
    public void wallpaperDownloadPickAndReset() throws Exception {
        // try-with-resources closes the server even when an assertion fails.
        try (StandInServer server = new StandInServer()) {
            // The loaded subscription keeps its JSON on the config, as VodConfig.parseConfig does.
            Config config = Config.create(0, server.base + "/config.json", "stand-in");
            // The "\A" delimiter matches only at the start of input, so next() returns the whole
            // response as one token.
            try (Scanner s = new Scanner(new URL(config.getUrl()).openStream(), "UTF-8")) {
                config.setJson(s.useDelimiter("\\A").next());
            }
            // Set before the fragment exists, so the page sees this config when it starts.
            AppHolder.shared.config = config;
            AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
            MyFragment page = host(activity, new MyFragment());
            // One path is shared by all three steps, so each step observes what the previous one
            // left behind.
            File wallpaper = WallpaperHelper.getWallpaperFile();

            pickWallpaper(page, R.id.btnRandom);
            waitFor(wallpaper::exists);
            byte[] downloaded = Files.readAllBytes(wallpaper.toPath());
            // Compared with a second fetch of the same image from the server.
            assertArrayEquals(new URL(server.base + "/img/wallpaper.png").openStream().readAllBytes(), downloaded);

            File picked = new File(activity.getCacheDir(), "picked.png");
            // A 4×4 bitmap compressed to PNG gives a small, valid image file for the local pick.
            Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(picked)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            pickWallpaper(page, R.id.btnPickLocal);
            // The local choice only launches a request for a result; the test answers it below
            // with the PNG's file URI.
            Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            byte[] expected = Files.readAllBytes(picked.toPath());
            // The file already exists from the download, so the wait also requires the length of
            // the picked PNG; waiting on exists() alone would pass at once.
            waitFor(() -> wallpaper.exists() && wallpaper.length() == expected.length);

            // Blur is switched off first, so the check that it is enabled after reset shows what
            // reset did.
            Hawk.put("wallpaper_blur", false);
            pickWallpaper(page, R.id.btnRestoreDefault);
            assertFalse(wallpaper.exists());
            assertTrue(WallpaperHelper.isBlurEnabled());
        }
    }

    @Test
    public void rowsOpenTheirPages() throws Exception {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        MyFragment my = host(activity, new MyFragment());
        my.binding.tvSetting.performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        my.binding.addrPlay.performClick();
        assertEquals(PushActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        my.binding.llThreadCount.performClick();
        SelectDialog<?> threads = (SelectDialog<?>) ShadowDialog.getLatestDialog();
        RecyclerView list = threads.findViewById(R.id.list);
        // Scrolling, measuring and laying out at 800×800 makes position 2 get a view holder;
        // otherwise findViewHolderForAdapterPosition(2) returns null.
        list.scrollToPosition(2);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 800);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Clicking the entry at position 2 stores 16 as the search thread count and closes the
        // dialog.
        assertEquals(16, (int) Hawk.get("search_thread_count", 0));
        assertFalse(threads.isShowing());

        // The home tab with only its history row: no history yet, so the hint shows and leads to
        // the full history.
        UserFragment home = new UserFragment();
        Bundle args = new Bundle();
        args.putIntArray("arg_home_rec_choices", new int[]{2});
        home.setArguments(args);
        // MyFragment is removed first, so only the home tab sits in android.R.id.content.
        activity.getSupportFragmentManager().beginTransaction().remove(my).commitNow();
        host(activity, home);
        waitFor(() -> home.tvHistoryEmpty.getVisibility() == View.VISIBLE);
        home.tvHistoryEmpty.performClick();
        assertEquals(HistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * commitNow attaches the fragment synchronously, and idling then runs the work it posted; the
     * same fragment is returned for chaining.
     */
    static <F extends Fragment> F host(AppCompatActivity activity, F fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /**
     * Each call clicks the row again and takes the newest dialog, so a dialog from an earlier call
     * is never reused.
     */
    static void pickWallpaper(MyFragment page, int choice) {
        page.binding.llWallpaper.performClick();
        WallpaperPickerDialog dialog = (WallpaperPickerDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(choice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Same polling as WebDavBackupTest.waitFor: idle, check, then sleep 20 ms, failing after 10 s.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
