/*
 * Background step of the speed-core fetches started from SourceStatusDialog. It calls a SpeedCore
 * query and posts the JSON text to the main thread inside a CoreResultRunnable. Kind 1 sends the
 * release list to result kind 1, kind 2 sends the proxy data to result kind 2, and every other
 * kind except 0 sends the release list to result kind 0.
 */
package com.github.tvbox.osc.ui.dialog;

import app.speed.SpeedCore;
import com.github.tvbox.osc.App;

public final class CoreFetchRunnable implements Runnable {
    public final int kind;
    public final SourceStatusDialog owner;

    public CoreFetchRunnable(SourceStatusDialog owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Kind 0 only refreshes the dialog status, on whichever thread runs this runnable.
                owner.refreshStatus();
                break;
            case 1:
                SourceStatusDialog sourceStatusDialog = owner;
                String str = SpeedCore.listReleasesJson();
                App.runOnMainThread(new CoreResultRunnable(sourceStatusDialog, str, 1));
                break;
            case 2:
                SourceStatusDialog sourceStatusDialog2 = owner;
                String str2 = SpeedCore.proxiesJson();
                App.runOnMainThread(new CoreResultRunnable(sourceStatusDialog2, str2, 2));
                break;
            default:
                SourceStatusDialog sourceStatusDialog3 = owner;
                String str3 = SpeedCore.listReleasesJson();
                App.runOnMainThread(new CoreResultRunnable(sourceStatusDialog3, str3, 0));
                break;
        }
    }
}
