/*
 * Acts on the three choices of the wallpaper dialog. A local pick opens the system content picker
 * for images through the fragment's launcher. Restoring deletes the saved wallpaper file, turns
 * blur back on and redraws the background. An online pick needs a non-empty liveJarUrl in the
 * current config; it shows a loading indicator, takes a fresh token from WallpaperHelper.sequence
 * and runs a WallpaperDownloadTask on the helper's executor, handing it a
 * WallpaperDownloadCallback.
 */
package com.github.tvbox.osc.ui.fragment;

import android.text.TextUtils;

import androidx.base.WallpaperCallbackRunnable;
import androidx.base.WallpaperDownloadTask;

import com.blankj.utilcode.util.ToastUtils;
import com.github.tvbox.osc.api.ApiConfig;
import app.base.BaseActivity;
import com.github.tvbox.osc.ui.dialog.WallpaperPickerDialog;
import com.github.tvbox.osc.util.WallpaperBackground;
import com.github.tvbox.osc.util.WallpaperHelper;
import com.orhanobut.hawk.Hawk;

import java.io.File;

class WallpaperPickerListener implements WallpaperPickerDialog.Listener {
        public final MyFragment fragment;

        public WallpaperPickerListener(MyFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPickLocal() {
            // launch throws when no app can handle the content request, so failure becomes a toast
            // rather than a crash.
            try {
                fragment.imagePickerLauncher.launch("image/*");
            } catch (Exception e) {
                ToastUtils.showShort("无法打开相册");
            }
        }

        @Override
        public void onRestoreDefault() {
            File file = WallpaperHelper.getWallpaperFile();
            // A missing file is not an error; the blur flag and the redraw still run.
            if (file.exists()) file.delete();
            Hawk.put("wallpaper_blur", true);
            WallpaperBackground.refreshWallpaper();
            ToastUtils.showShort("已重置为默认壁纸与虚化");
        }

        @Override
        public void onPickOnline() {
            BaseActivity activity = null;
            // Without a configured URL the user only gets a toast and nothing is started.
            if (!TextUtils.isEmpty(ApiConfig.get().liveJarUrl)) {
                if (fragment.activity instanceof BaseActivity) {
                    activity = (BaseActivity) fragment.activity;
                }
                // activity stays null when the host is not a BaseActivity;
                // WallpaperDownloadCallback then skips hiding the indicator.
                if (activity != null) activity.showLoading();
                WallpaperHelper.Callback remoteCallback = new WallpaperDownloadCallback(activity);
                String url = ApiConfig.get().liveJarUrl;
                if (TextUtils.isEmpty(url)) {
                    WallpaperHelper.mainHandler.post(new WallpaperCallbackRunnable(remoteCallback, 0));
                    return;
                }
                // Each request takes the next value of the shared counter, which
                // MyFragment.onDestroy also increments, and passes it to the task along with the
                // URL and callback.
                long currentToken = WallpaperHelper.sequence.incrementAndGet();
                WallpaperHelper.downloadExecutor.execute(new WallpaperDownloadTask(currentToken, url, remoteCallback));
            } else {
                ToastUtils.showShort("当前订阅不支持切换壁纸");
            }
        }
    }
