package com.github.tvbox.osc.ui.activity;

import android.os.Bundle;

import app.ui.binding.ActivityHomeBinding;

import host.HostActivity;

/**
 * 首页（桌面启动入口）
 * The launcher in its short form until app.base.BaseActivity compiles: it shows the home screen's
 * views through their binding. The full screen (src/main/pending) takes its place then.
 */
public class HomeActivity extends HostActivity {
    public static int launchCount;
    public ActivityHomeBinding binding;

    public ActivityHomeBinding getBinding() {
        if (binding == null) binding = ActivityHomeBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchCount++;
        getBinding();
        setContentView(binding.getRoot());
    }
}
