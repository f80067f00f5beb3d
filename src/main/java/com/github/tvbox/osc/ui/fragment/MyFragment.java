/*
 * Builds the settings page: bindClickListeners shows the app version and wires each row of the
 * bound layout to a MyFragmentClickListener or MyFragmentDialogClickListener, each told apart by
 * an integer code. The static tables hold choices that the dialog listeners in this package read.
 * SearchThreadSelectListener indexes searchThreadCounts, and ThemeSelectListener goes through
 * clampThemeIndex into themeNames. imagePickerLauncher is what WallpaperPickerListener starts for
 * a local image. On destroy the fragment hides any loading indicator and bumps the shared
 * wallpaper sequence counter.
 */
package com.github.tvbox.osc.ui.fragment;

import android.app.Activity;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.base.ImagePickResultCallback;
import androidx.base.MyFragmentClickListener;
import androidx.recyclerview.widget.DiffUtil;

import com.blankj.utilcode.util.AppUtils;
import app.base.BaseActivity;
import com.github.tvbox.osc.base.BaseVbFragment;
import com.github.tvbox.osc.databinding.FragmentMyBinding;
import com.github.tvbox.osc.util.WallpaperHelper;
import com.lzy.okgo.OkGo;

import java.util.Arrays;
import java.util.HashSet;

public class MyFragment extends BaseVbFragment<FragmentMyBinding> {

    /**
     * Lower-case scheme names in a raw HashSet, so a contains check matches only these exact
     * strings.
     */
    public static final HashSet supportedSchemes = new HashSet<>(Arrays.asList("smb","http", "https", "thunder", "magnet", "ed2k", "mitv", "jianpian"));
    /**
     * Order matches dialog positions: SearchThreadSelectListener stores
     * searchThreadCounts[position], so position 2 saves 16.
     */
    public static final int[] searchThreadCounts = {5, 10, 16, 24, 32, 48};
    /**
     * Theme labels indexed by the stored theme value 0, 1 or 2; the array length bounds
     * clampThemeIndex.
     */
    public static final String[] themeNames = {"跟随系统", "浅色", "深色"};

    /**
     * Pins any int into 0..themeNames.length-1: with three names, -1 gives 0, 7 gives 2 and 1
     * stays 1.
     */
    public static int clampThemeIndex(int theme) {
        if (theme < 0) return 0;
        if (theme >= themeNames.length) return themeNames.length - 1;
        return theme;
    }

    /**
     * Integers are compared by value for both identity and content, so a list diff depends only on
     * which numbers sit where.
     */
    public static final DiffUtil.ItemCallback diffCallback = new DiffUtil.ItemCallback<Integer>() {
        public boolean areItemsTheSame(@NonNull Integer oldItem, @NonNull Integer newItem) {
            return oldItem.equals(newItem);
        }

        public boolean areContentsTheSame(@NonNull Integer oldItem, @NonNull Integer newItem) {
            return oldItem.equals(newItem);
        }
    };
    /**
     * Registered as a field initializer so registration happens during construction, before the
     * fragment is created, as the activity result API requires; the GetContent input is a MIME
     * type string.
     */
    public final ActivityResultLauncher<String> imagePickerLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), new ImagePickResultCallback(this));

    @Override
    public void bindClickListeners() {
        // The version name gets a v prefix, so 1.2.0 shows as v1.2.0.
        binding.tvVersion.setText("v" + AppUtils.getAppVersionName());
        binding.llSubscription.setOnClickListener(new MyFragmentClickListener(this, 0));
        binding.llThreadCount.setOnClickListener(new MyFragmentDialogClickListener(this, 0));
        binding.tvLocal.setOnClickListener(new MyFragmentClickListener(this, 1));
        binding.addrPlay.setOnClickListener(new MyFragmentClickListener(this, 2));
        binding.tvSetting.setOnClickListener(new MyFragmentClickListener(this, 3));
        binding.llWallpaper.setOnClickListener(new MyFragmentDialogClickListener(this,1));
        binding.llTheme.setOnClickListener(new MyFragmentDialogClickListener(this, 2));
        binding.llAbout.setOnClickListener(new MyFragmentClickListener(this, 4));
        binding.llOfficialChannel.setOnClickListener(new MyFragmentClickListener(this, 5));
    }

    @Override
    public void onDestroy() {
        // The loading indicator is hidden only when the host is a BaseActivity; other hosts and a
        // null activity fail the instanceof check and are skipped.
        Activity activity = this.activity;
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideLoading();
        }
        // Cancel any pending wallpaper download and invalidate its token
        OkGo.b().a("wallpaper_download");
        WallpaperHelper.sequence.incrementAndGet();
        super.onDestroy();
    }
}
