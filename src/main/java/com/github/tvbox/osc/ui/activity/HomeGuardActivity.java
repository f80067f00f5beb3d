/*
 * Builds the Home Guard screen in code and keeps it in step with the guard's state. Each button
 * press records its index in pendingAction and hands off to a HomeGuardClickListener.
 * updateUiState runs at start and on every resume; it rewrites the on/off labels and enables the
 * session buttons by whether activeSession is set. The setup log gathers in logBuilder and is
 * shown in a status dialog. Whether stopSession ran first decides what applySetup records in
 * completed.
 */
package com.github.tvbox.osc.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.ui.dialog.RunOnClickListener;

import app.base.BaseActivity;
import app.guard.DiagnosticReportCallable;
import app.guard.HomeGuardHelper;
import app.guard.HomeGuardSetup;
import app.server.HomeGuardHandler;
import app.ui.actions.HomeGuardClickListener;
import app.ui.actions.PortDialogShowListener;
import app.util.LauncherUtils;
import binding.ViewBindingHolder;

/**
 * Home Guard screen: the guard switch and its permission pages (HomeGuardClickListener actions
 * 0 to 13), and the wireless ADB grant/revoke session with its log.
 */
public class HomeGuardActivity extends BaseActivity {
    public static final int REQUEST_CODE = 7301;
    /** The action of the last button pressed. */
    public static int pendingAction = -1;
    public static int instanceCount;

    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Grows for the life of the screen; each appendLog adds one line.
     */
    public final StringBuilder logBuilder = new StringBuilder();
    /**
     * Non-null while a setup session runs; updateUiState, stopSession and applySetup read it.
     */
    public HomeGuardSetup activeSession;
    public boolean sessionClosed;
    public boolean completed;
    public LinearLayout root;
    public TextView statusText;
    public TextView addressText;
    public Button[] buttons;
    public AlertDialog statusDialog;
    public TextView statusDialogText;

    /** The views, made in code: a status line, the page address and one button per action. */
    @Override
    public ViewBindingHolder getBinding() {
        // Built only once, so repeated calls keep the same views and buttons; the returned holder
        // just hands back root.
        if (root == null) {
            root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(48, 32, 48, 32);
            TextView title = new TextView(this);
            title.setText(R.string.home_guard_title);
            title.setTextSize(24);
            root.addView(title);
            statusText = new TextView(this);
            root.addView(statusText);
            addressText = new TextView(this);
            root.addView(addressText);
            LinearLayout list = new LinearLayout(this);
            list.setOrientation(LinearLayout.VERTICAL);
            String[] labels = getResources().getStringArray(R.array.home_guard_actions);
            buttons = new Button[labels.length];
            // The labels array sets how many buttons exist; updateUiState indexes up to 9, so the
            // array needs at least ten labels.
            for (int i = 0; i < labels.length; i++) {
                // A per-iteration copy of i, since the click lambda can only capture an
                // effectively final variable.
                int action = i;
                buttons[i] = new Button(this);
                buttons[i].setText(labels[i]);
                HomeGuardClickListener listener = new HomeGuardClickListener(this, action);
                buttons[i].setOnClickListener(v -> {
                    pendingAction = action;
                    listener.onClick(v);
                });
                list.addView(buttons[i]);
            }
            ScrollView scroll = new ScrollView(this);
            scroll.addView(list);
            // Height 0 with weight 1 gives the scroll view whatever height the texts leave, so the
            // buttons scroll while the title and status stay put.
            root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        return () -> root;
    }

    @Override
    public void initViews() {
        instanceCount++;
        // Only the application context is passed in, not this activity.
        HomeGuardHandler.diagnosticsProvider = new DiagnosticReportCallable(getApplicationContext(), 0);
        addressText.setText(getString(R.string.home_guard_page_address, HomeGuardHandler.getAccessUrl()));
        buttons[0].requestFocus();
        updateUiState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rerun on resume so the labels catch up after returning from a settings page.
        updateUiState();
    }

    public void updateUiState() {
        LauncherUtils.refreshHomeStatus(statusText);
        String[] labels = getResources().getStringArray(R.array.home_guard_actions);
        // Labels are read fresh and suffixed each time, so repeated calls never stack suffixes.
        buttons[0].setText(labels[0] + ": " + getString(HomeGuardHelper.isEnabled(this) ? R.string.home_guard_on : R.string.home_guard_off));
        buttons[7].setText(labels[7] + ": " + getString(HomeGuardHelper.isKeepAdbEnabled(this) ? R.string.home_guard_on : R.string.home_guard_off));
        buttons[9].setText(labels[9] + ": " + getString(HomeGuardHelper.isCecCompatibilityEnabled(this) ? R.string.home_guard_on : R.string.home_guard_off));
        // Grant and revoke while no session runs; stop while one does.
        buttons[3].setEnabled(activeSession == null);
        // Revoke also needs an earlier authorization, as HomeGuardSetup.isAuthorized reports.
        buttons[4].setEnabled(activeSession == null && HomeGuardSetup.isAuthorized(this));
        buttons[5].setEnabled(activeSession != null);
    }

    /** A line of the setup log; the computer page reads it too. */
    public void appendLog(String line) {
        logBuilder.append(line).append('\n');
        // The whole log is copied on each line, so the computer page always gets the full text so
        // far.
        HomeGuardHandler.logText = logBuilder.toString();
        // Null until a status dialog has been made; after that it refers to the newest dialog's
        // text.
        if (statusDialogText != null) statusDialogText.setText(logBuilder);
    }

    public void showStatus(String message) {
        appendLog(message);
        showStatusDialog();
    }

    public void showRetry() {
        // Does nothing without a dialog; the retry button starts out hidden.
        if (statusDialog != null) statusDialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(android.view.View.VISIBLE);
    }

    public void showStatusDialog() {
        // Only one dialog at a time: a showing one is kept and keeps updating through appendLog.
        if (statusDialog != null && statusDialog.isShowing()) return;
        statusDialogText = new TextView(this);
        statusDialogText.setPadding(48, 24, 48, 24);
        statusDialogText.setText(logBuilder);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(statusDialogText);
        statusDialog = new AlertDialog.Builder(this).setTitle(R.string.home_guard_log_title).setView(scroll)
                .setPositiveButton(R.string.home_guard_retry, (d, w) -> showPortDialog(false))
                .setNegativeButton(android.R.string.cancel, null).show();
        // Hidden after show(), since the button does not exist before then; showRetry brings it
        // back.
        statusDialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(android.view.View.GONE);
    }

    public void showConfirmDialog(int title, int message, Runnable onConfirm) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, new RunOnClickListener(0, onConfirm))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    public void showAccessibilityHint() {
        new AlertDialog.Builder(this).setTitle(HomeGuardHelper.getStatusText(this))
                .setMessage(R.string.home_guard_accessibility_hint)
                .setPositiveButton(android.R.string.ok, new RunOnClickListener(1, this::openAccessibilitySettings))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /** The port of the TV's wireless debugging; revoke restores what an earlier grant changed. */
    public void showPortDialog(boolean revoke) {
        EditText portInput = new EditText(this);
        portInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The port saved in the home_guard_setup preferences fills the box, with 5555 when none is
        // saved.
        portInput.setText(String.valueOf(getSharedPreferences("home_guard_setup", Context.MODE_PRIVATE).getInt("port", 5555)));
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.home_guard_port_title).setView(portInput)
                .setPositiveButton(android.R.string.ok, null).setNegativeButton(android.R.string.cancel, null).create();
        // OK gets no handler in the builder; the dialog's buttons exist only once it is shown, so
        // the listener attached for that moment receives the input, the dialog and the revoke
        // flag.
        dialog.setOnShowListener(new PortDialogShowListener(portInput, this, dialog, revoke));
        dialog.show();
    }

    public void stopSession() {
        // Read into a local so the field can be cleared after close; a second call finds null and
        // returns.
        HomeGuardSetup session = activeSession;
        if (session == null) return;
        // Set before close(), so if applySetup runs for this session while it is still active,
        // completed comes out false; once activeSession is cleared, applySetup ignores the
        // session.
        sessionClosed = true;
        session.close();
        activeSession = null;
        updateUiState();
    }

    public void openAccessibilitySettings() {
        startSafely(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }

    public void startSafely(Intent intent) {
        // ActivityNotFoundException and SecurityException are RuntimeExceptions, so a missing or
        // blocked settings page shows a toast instead of crashing.
        try {
            startActivity(intent);
            App.instance.onExternalLaunch();
        } catch (RuntimeException e) {
            Toast.makeText(this, R.string.home_guard_settings_unavailable, Toast.LENGTH_SHORT).show();
        }
    }

    /** A setup session ended (its log told how); the screen shows the new state. */
    public static void applySetup(HomeGuardActivity activity, HomeGuardSetup setup) {
        // A session that is no longer the active one, because it was replaced or already stopped,
        // is ignored.
        if (activity.activeSession != setup) return;
        activity.activeSession = null;
        // True only for a session that ended without stopSession.
        activity.completed = !activity.sessionClosed;
        // On a destroyed screen the fields still change, but the views are left alone.
        if (!activity.isDestroyed()) activity.updateUiState();
    }

    /** Offered once: boot start on Android 10+ needs the overlay permission. */
    public static void showPermissionDialog(Activity host) {
        // Marked as offered before the dialog shows, so it counts even if the user cancels.
        host.getSharedPreferences("boot_start", Context.MODE_PRIVATE).edit().putBoolean("permission_offered", true).apply();
        new AlertDialog.Builder(host).setTitle(R.string.home_guard_overlay_title).setMessage(R.string.home_guard_overlay_desc)
                .setPositiveButton(android.R.string.ok, new RunOnClickListener(1, () -> {
                    try {
                        host.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + host.getPackageName())));
                    } catch (RuntimeException e) {
                        Toast.makeText(host, R.string.home_guard_settings_unavailable, Toast.LENGTH_SHORT).show();
                    }
                }))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public void onDestroy() {
        // The session is closed before the activity is torn down.
        stopSession();
        super.onDestroy();
    }
}
