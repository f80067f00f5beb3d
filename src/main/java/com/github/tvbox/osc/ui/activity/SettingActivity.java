package com.github.tvbox.osc.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.d_2;
import com.github.ralmelia.bean.Doh;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.Config;
import com.github.tvbox.osc.event.RefreshEvent;
import com.github.tvbox.osc.ui.dialog.DialogUtils;

import app.async.CredentialKeys;
import app.async.VodConfig;
import app.base.BaseActivity;
import app.ui.actions.SettingActionCallback;
import app.ui.actions.SettingClickListener;
import app.ui.actions.SettingLongClickListener;
import app.ui.actions.SettingRefreshTask;
import app.ui.binding.DetailInfoBinding;
import binding.ViewBindingHolder;
import callback.ConfigListener;
import callback.PickerCallback;
import callback.SelectionCallback;
import host.ConfigHost;
import hosts.ProxyListener;
import lifecycle.AppPrefs;

/**
 * 设置：点播与直播配置、DoH、代理、源状态检测、播放器与弹幕设置、自定义设置。Each row runs one
 * action of SettingClickListener (0–17, the rest open the custom settings); the config rows and
 * the reset row also take a long press (SettingLongClickListener).
 */
public class SettingActivity extends BaseActivity implements ConfigHost, ConfigListener, ProxyListener, SelectionCallback, PickerCallback {

    public DetailInfoBinding binding;
    /**
     * The config kind (0 VOD, 1 live) of the dialog last opened, read when its load finishes.
     */
    public int type;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable refreshRunnable = new SettingRefreshTask(this, 0);

    @Override
    public ViewBindingHolder getBinding() {
        View root = getLayoutInflater().inflate(R.layout.activity_settings, null, false);
        return binding = new DetailInfoBinding((NestedScrollView) root,
                root.findViewById(R.id.setting_header), root.findViewById(R.id.setting_version),
                root.findViewById(R.id.setting_vod), root.findViewById(R.id.setting_vod_url),
                root.findViewById(R.id.setting_live), root.findViewById(R.id.setting_vod_history),
                root.findViewById(R.id.setting_live_history),
                root.findViewById(R.id.setting_danmu_host_edit), root.findViewById(R.id.setting_danmu_host_reset),
                root.findViewById(R.id.setting_danmu_host),
                root.findViewById(R.id.setting_danmu_server), root.findViewById(R.id.setting_live_url),
                root.findViewById(R.id.setting_doh),
                root.findViewById(R.id.setting_site_mode), root.findViewById(R.id.setting_list_select),
                root.findViewById(R.id.setting_doh_name),
                root.findViewById(R.id.setting_home), root.findViewById(R.id.setting_proxy),
                root.findViewById(R.id.setting_proxy_text),
                root.findViewById(R.id.setting_speed), root.findViewById(R.id.setting_speed_text),
                root.findViewById(R.id.setting_player), root.findViewById(R.id.setting_player_text),
                root.findViewById(R.id.setting_mode), root.findViewById(R.id.setting_mode_text),
                root.findViewById(R.id.setting_danmu_text),
                root.findViewById(R.id.setting_danmu),
                root.findViewById(R.id.setting_reset), root.findViewById(R.id.setting_custom),
                root.findViewById(R.id.setting_custom_text));
    }

    @Override
    public void initViews() {
        DetailInfoBinding b = binding;
        View[] rows = {
                b.row1Layout,   // 0  VOD config
                b.row7Layout,   // 1  default home (launcher settings)
                b.row2Layout,   // 2  live config
                b.row6Layout,   // 3  DoH
                b.headerLayout, // 4  version
                b.row8Layout,   // 5  proxy
                b.row9Layout,   // 6  source status
                b.row11Layout,  // 7  status mode
                b.icon5,        // 8  reset
                b.row10Layout,  // 9  player settings
                b.icon3,        // 10 site mode
                b.row12Layout,  // 11 danmaku settings
                b.icon4,        // 12 list selection
                b.row3Layout,   // 13 VOD config history
                b.row4Layout,   // 14 live config history
                b.icon1,        // 15 danmaku host
                b.icon2,        // 16 danmaku host reset
                b.row5Layout,   // 17 danmaku servers
                b.icon6,        // 18 custom settings
        };
        for (int i = 0; i < rows.length; i++) rows[i].setOnClickListener(new SettingClickListener(this, i));
        b.icon5.setOnLongClickListener(new SettingLongClickListener(this, 0));
        b.row1Layout.setOnLongClickListener(new SettingLongClickListener(this, 1));
        b.row2Layout.setOnLongClickListener(new SettingLongClickListener(this, 2));
        b.row1Layout.requestFocus();
    }

    @Override
    public void initData() {
        refreshConfig();
        binding.text1.setText(getDanmuHostText());
        binding.text3.setText(Doh.fromJson(d_2.D("doh", "{\"name\":\"System\",\"url\":\"\"}")).getName());
        binding.text7.setText(getModeTextId(AppPrefs.getMode()));
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.post(refreshRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(refreshRunnable);
    }

    /**
     * Shows the current VOD and live config addresses.
     */
    public void refreshConfig() {
        binding.row1Text.setText(Config.vod().getUrl());
        binding.text2.setText(Config.live().getUrl());
    }

    /** A config load ended (SettingActionCallback 1 posts REFRESH): the URL rows show the new config. */
    @Override
    public void onRefreshEvent(RefreshEvent event) {
        if (event.type == RefreshEvent.REFRESH) refreshConfig();
    }

    /**
     * Loads the config (after a dialog or a reload), a live one through the live path;
     * SettingActionCallback type 1 ends it.
     */
    public void loadConfig(Config config) {
        DialogUtils.showLoading(this);
        if (config.getType() == 1) CredentialKeys.helper.load(config, new SettingActionCallback(this, 1));
        else VodConfig.loadConfig(config, new SettingActionCallback(this, 1));
    }

    public String getDanmuHostText() {
        String host = AppPrefs.getDanmuHost();
        return host.isEmpty() ? getString(R.string.setting_danmu_host_default) : host;
    }

    /**
     * The label of a source-status mode: "enabled" or "off".
     */
    public static int getModeTextId(String mode) {
        return "enabled".equals(mode) ? R.string.mode_enabled : R.string.mode_off;
    }

    @Override
    public void onChanged(Config config) {
        if (config == null) return;
        loadConfig(config);
    }

    @Override
    public void onConfigSelected(Config config) {
        loadConfig(config);
    }
}
