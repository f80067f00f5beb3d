package com.github.tvbox.osc.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.github.tvbox.osc.R;

import app.ui.actions.CrashClickListener;

/**
 * The crash screen, opened by the crash catcher (app.ui.actions.CrashCatcher) in its own process: restart
 * the app, or read the error details.
 */
public final class CrashActivity extends AppCompatActivity {
    public static final int UNUSED_FLAG = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash);
        findViewById(R.id.crash_restart).setOnClickListener(new CrashClickListener(this, 1));
        findViewById(R.id.crash_details).setOnClickListener(new CrashClickListener(this, 0));
    }
}
