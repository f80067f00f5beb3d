package com.github.tvbox.osc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import action.ActionHandler;

public class ActionReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // The action string is forwarded with the control code of its "action" extra.
        ActionHandler.dispatch(intent.getAction(), intent.getIntExtra("action", -1));
    }
}
