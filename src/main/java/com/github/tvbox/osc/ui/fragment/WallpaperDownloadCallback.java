/*
 * Reports the end of an online wallpaper download that WallpaperPickerListener starts. Both
 * outcomes hide the activity's loading indicator, skipped when the activity is null, and show a
 * toast; success also redraws the wallpaper background.
 */
package com.github.tvbox.osc.ui.fragment;

import com.blankj.utilcode.util.ToastUtils;
import app.base.BaseActivity;
import com.github.tvbox.osc.util.WallpaperBackground;
import com.github.tvbox.osc.util.WallpaperHelper;

class WallpaperDownloadCallback implements WallpaperHelper.Callback {
                public final BaseActivity activity;

                public WallpaperDownloadCallback(BaseActivity activity) {
                    this.activity = activity;
                }

                @Override
                public void onSuccess() {
                    if (activity != null) activity.hideLoading();
                    ToastUtils.showShort("壁纸已更新");
                    WallpaperBackground.refreshWallpaper();
                }

                @Override
                public void onFailure(String message) {
                    if (activity != null) activity.hideLoading();
                    // The failure message is shown exactly as passed, with no prefix added.
                    ToastUtils.showShort(message);
                }
            }
