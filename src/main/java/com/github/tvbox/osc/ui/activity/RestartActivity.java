/*
 * Bridges a soft restart: it takes the old process's binder, a ResultReceiver and the home Intent
 * from its extras, shows a spinner, and watches that binder for death. While resumed and focused
 * it sends RESULT_OK on the receiver once. Once oldProcessDead is set, it instead starts the home
 * Intent with a HomeLaunchCallback attached. After a successful start it finishes on its next
 * stop; if the start throws, a retry button replaces the spinner.
 */
package com.github.tvbox.osc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.github.tvbox.osc.ui.dialog.DialogUtils;

import app.ui.actions.ProcessDeathRecipient;
import app.ui.actions.HomeLaunchCallback;

import app.util.NetworkChecker;
import app.util.AppUtils;

public class RestartActivity extends Activity {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ProcessDeathRecipient deathRecipient = new ProcessDeathRecipient(this);

    public IBinder processBinder;
    public ResultReceiver readyReceiver;
    public Intent targetIntent;
    public ProgressBar progressBar;
    public Button retryButton;
    /**
     * True only between onResume and onPause; notifyReadyIfPossible and launchHome both do nothing
     * without it.
     */
    public boolean resumed;
    public boolean readySent;
    public boolean oldProcessDead;
    public boolean relaunched;
    /**
     * Once set, notifyReadyIfPossible stops acting. That leaves the retry button as the only path
     * back into launchHome, which does not check this flag.
     */
    public boolean relaunchFailed;

    @Override public final void onCreate(Bundle savedInstanceState) {
        AppUtils.writeRestartTrace(this, "bridge_create", false);
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            processBinder = extras.getBinder("process");
            readyReceiver = extras.getParcelable("ready");
            targetIntent = extras.getParcelable("target");
        }
        // Rejects the request unless all three extras exist and the target component belongs to
        // this package. If a receiver is present, it gets RESULT_CANCELED before the activity
        // finishes.
        if (processBinder == null || readyReceiver == null || targetIntent == null
                || targetIntent.getComponent() == null
                || !getPackageName().equals(targetIntent.getComponent().getPackageName())) {
            AppUtils.writeRestartTrace(this, "bridge_invalid_request", false);
            if (readyReceiver != null) readyReceiver.send(Activity.RESULT_CANCELED, null);
            finish();
            return;
        }
        FrameLayout view = new FrameLayout(this);
        progressBar = new ProgressBar(this);
        progressBar.setContentDescription(getString(2131951915));
        view.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        retryButton = new Button(this);
        retryButton.setText(2131951915);
        retryButton.setVisibility(View.GONE);
        retryButton.setOnClickListener(v -> launchHome());
        view.addView(retryButton, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(view);
        // A RemoteException means the binder is already dead, so the flag is set here and the next
        // readiness check launches home directly.
        try { processBinder.linkToDeath(deathRecipient, 0); }
        catch (RemoteException ex) {
            oldProcessDead = true;
            AppUtils.writeRestartTrace(this, "old_process_already_dead", false);
        }
    }

    @Override public final void onResume() {
        super.onResume();
        resumed = true;
        // Posted so it runs after this callback returns. Focus can arrive after resume, so
        // onWindowFocusChanged posts the same check, and whichever pass sees both conditions acts.
        getWindow().getDecorView().post(this::notifyReadyIfPossible);
    }

    @Override public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) getWindow().getDecorView().post(this::notifyReadyIfPossible);
    }

    @Override public final void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override public final void onStop() {
        super.onStop();
        if (relaunched) finish();
    }

    @Override public final void onDestroy() {
        if (processBinder != null) {
            // unlinkToDeath throws NoSuchElementException if linking failed in onCreate; that is
            // ignored so destruction still completes.
            try { processBinder.unlinkToDeath(deathRecipient, 0); }
            catch (RuntimeException ignore) {}
        }
        super.onDestroy();
    }

    public final void notifyReadyIfPossible() {
        if (!resumed || !hasWindowFocus() || isFinishing() || isDestroyed()
                || relaunched || relaunchFailed || readyReceiver == null) return;
        // A dead old process wins: home is launched and no ready signal is sent. Otherwise
        // readySent limits RESULT_OK to a single send.
        if (oldProcessDead) {
            launchHome();
        } else if (!readySent) {
            readySent = true;
            AppUtils.writeRestartTrace(this, "bridge_visible", false);
            readyReceiver.send(Activity.RESULT_OK, null);
        }
    }

    public final void launchHome() {
        // Without oldProcessDead this returns at once, so the retry button does nothing until the
        // old process is marked dead.
        if (!resumed || !hasWindowFocus() || isFinishing() || isDestroyed() || relaunched || !oldProcessDead) return;
        try {
            targetIntent.putExtra("restart_complete",
                    new HomeLaunchCallback(this, handler));
            AppUtils.writeRestartTrace(this, "home_start", false);
            startActivity(targetIntent, NetworkChecker.getLaunchOptions(this));
            // Set only after startActivity returns, so a throw leaves relaunched false and a retry
            // possible.
            relaunched = true;
            relaunchFailed = false;
        } catch (RuntimeException ex) {
            relaunchFailed = true;
            AppUtils.saveRestartError(this, "home_start_failed", ex);
            progressBar.setVisibility(View.GONE);
            retryButton.setVisibility(View.VISIBLE);
            retryButton.requestFocus();
            DialogUtils.showToastResource(2131952432);
            Log.e("SoftRestart", "Unable to relaunch home", ex);
        }
    }

}
