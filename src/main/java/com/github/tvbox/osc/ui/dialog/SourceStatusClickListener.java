/*
 * One click listener class for the buttons of SourceStatusDialog, with the action number choosing
 * the behaviour. Most actions change SpeedCore state and then call refreshStatus so the dialog
 * shows the new state. Network work goes to App.runOnBackground. Action 5 opens a progress dialog
 * and starts a CoreFetchRunnable, whose result, delivered through CoreResultRunnable, closes it.
 * Action 3 saves the form and closes the dialog.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.settings.RefreshTask;
import app.speed.SpeedCore;
import app.ui.binding.SettingsFormBinding;
import com.github.tvbox.osc.App;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import lifecycle.AppPrefs;

import java.util.regex.Pattern;

public final class SourceStatusClickListener implements View.OnClickListener {
    public final int action;
    public final SourceStatusDialog owner;

    public SourceStatusClickListener(SourceStatusDialog owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                SourceStatusDialog sd = owner;
                // resourceUpdating keeps a second refresh from starting while one is running, and
                // the error text is cleared before the new attempt.
                if (!SpeedCore.resourceUpdating) {
                    SpeedCore.resourceUpdating = true;
                    SpeedCore.resourceError = "";
                    App.runOnBackground(new RefreshTask(14));
                }
                sd.refreshStatus();
                break;
            }
            case 1: {
                SourceStatusDialog sd = owner;
                Pattern pattern = SpeedCore.releaseDirPattern;
                blocked: {
                    // If Speed is disabled, or the core is in a refused state, control falls
                    // through to the toast.
                    if (AppPrefs.isSpeedEnabled()) {
                        synchronized (SpeedCore.lock) {
                            // A restart is refused while state is 2 or 3, or 4 with forceRefresh
                            // set, since && binds tighter than ||. The check runs under
                            // SpeedCore.lock, and the lock is released before restartCore is
                            // called.
                            if (SpeedCore.state == 2 || SpeedCore.state == 3 || SpeedCore.state == 4 && SpeedCore.forceRefresh) {
                                break blocked;
                            }
                        }
                        SpeedCore.restartCore();
                        sd.refreshStatus();
                        break;
                    }
                }
                DialogUtils.showToast("Enable Speed and finish downloads first");
                sd.refreshStatus();
                break;
            }
            case 2: {
                SourceStatusDialog sd = owner;
                // Proxy groups are fetched only while state is 4. Background kind 2 hands its JSON
                // to the proxy-group dialog.
                if (SpeedCore.state != 4) {
                    DialogUtils.showToast("Speed core is not running");
                } else {
                    App.runOnBackground(new CoreFetchRunnable(sd, 2));
                }
                break;
            }
            case 3: {
                SourceStatusDialog sd = owner;
                SettingsFormBinding b = (SettingsFormBinding) sd.bindingOrEvent;
                // Both text fields are trimmed before saving. The callback, if set, runs after the
                // enabled state is stored and before the dialog closes.
                SpeedCore.saveSources(SourceStatusDialog.getTrimmedText((TextInputEditText) b.formLayout), SourceStatusDialog.getTrimmedText((TextInputEditText) b.iconImage));
                SpeedCore.setEnabled(((SwitchMaterial) b.switchView).isChecked());
                Runnable dispatcher = (Runnable) sd.callbackOrHandler;
                if (dispatcher != null) {
                    dispatcher.run();
                }
                ((AlertDialog) sd.dialogOrListeners).dismiss();
                break;
            }
            case 4: {
                SourceStatusDialog sd = owner;
                sd.showQrCode(2131952377, SpeedCore.controlUrl());
                break;
            }
            case 5: {
                SourceStatusDialog sd = owner;
                // released stops a second fetch. It is set here and cleared by CoreResultRunnable
                // when the reply arrives, so clicks made while waiting only refresh the status.
                if (SpeedCore.isBusy()) {
                    DialogUtils.showToast("Core operation already in progress");
                } else if (!sd.released) {
                    sd.released = true;
                    sd.refreshStatus();
                    Context ctx = (Context) sd.contextOrThread;
                    LinearLayout ll = new LinearLayout(ctx);
                    ll.setOrientation(LinearLayout.HORIZONTAL);
                    // A row holding a spinner and a message. 16 is Gravity.CENTER_VERTICAL, and
                    // the text fills the width (-1, MATCH_PARENT) at 48 px high.
                    ll.setPadding(24, 12, 24, 12);
                    ll.addView(new ProgressBar(ctx), new LinearLayout.LayoutParams(48, 48));
                    TextView tv = new TextView(ctx);
                    tv.setText(2131952378);
                    tv.setGravity(16);
                    ll.addView(tv, new LinearLayout.LayoutParams(-1, 48));
                    AlertDialog.Builder b = new AlertDialog.Builder(ctx, 0);
                    b.setTitle(2131952382);
                    AlertDialog.Builder ab = b.setView(ll);
                    // The dialog cannot be cancelled, so only the result handler closes it,
                    // through flushingEvents.
                    ab.setCancelable(false);
                    sd.flushingEvents = ab.show();
                    App.runOnBackground(new CoreFetchRunnable(sd, 1));
                }
                sd.refreshStatus();
                break;
            }
            default: {
                SourceStatusDialog sd = owner;
                // Every other action number refreshes the subscription and then the status.
                SpeedCore.refreshSubscription();
                sd.refreshStatus();
                break;
            }
        }
    }
}
