package app.ui.actions;

import android.view.View;

import com.github.tvbox.osc.ui.activity.SettingDanmuActivity;

import lifecycle.AppPrefs;

/**
 * Rows of the danmaku settings screen: 0 turns danmaku on or off, 1 turns auto-hide on or off;
 * the row's text shows the new state.
 */
public final class DanmuClickListener implements View.OnClickListener {
    public final SettingDanmuActivity activity;
    public final int code;

    public DanmuClickListener(SettingDanmuActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        if (code == 0) {
            boolean enabled = !AppPrefs.isDanmuEnabled();
            com.bumptech.glide.d_2.M(enabled, "danmu_show");
            activity.binding.enableText.setText(activity.getString(enabled ? 2131952356 : 2131952355));
        } else {
            boolean hide = !AppPrefs.isDanmuAutoHide();
            com.bumptech.glide.d_2.M(hide, "danmu_auto_hide");
            activity.binding.autoHideText.setText(activity.getString(hide ? 2131952356 : 2131952355));
        }
    }
}
