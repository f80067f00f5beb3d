package com.github.tvbox.osc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import action.ActionHandler;

public class ActionReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Only the action string is forwarded; extras are ignored.
        ActionHandler.dispatch(intent.getAction());
    }
}
