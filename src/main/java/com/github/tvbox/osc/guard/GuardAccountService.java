package com.github.tvbox.osc.guard;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.guard.RecoveryAccountAuthenticator;

/**
 * Binds the authenticator of the local recovery account (it issues no credentials).
 */
public class GuardAccountService extends Service {

    public RecoveryAccountAuthenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new RecoveryAccountAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
