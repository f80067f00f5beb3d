package com.github.tvbox.osc.guard;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import app.guard.HomeGuardHelper;
import app.guard.RecoverySyncAdapter;

/**
 * Binds RecoverySyncAdapter for the local recovery account, so the system's sync runs revive the
 * guard. The account exists while the guard is enabled.
 */
public class GuardSyncService extends Service {
    public static final String ACCOUNT_TYPE = "com.github.tvbox.osc.homeguard";
    public static final String AUTHORITY = "settings";
    /** elapsedRealtime of the last rebind a sync run asked for. */
    public static long lastSyncTime = -60000L;
    public static RecoverySyncAdapter adapter;

    public static Account account(Context context) {
        return new Account("Home Guard", ACCOUNT_TYPE);
    }

    /** Adds the account with a periodic sync when the guard is enabled, else removes it. */
    public static synchronized void updateAccount(Context context) {
        AccountManager manager = AccountManager.get(context);
        Account account = account(context);
        boolean present = manager.getAccountsByType(ACCOUNT_TYPE).length > 0;
        try {
            if (HomeGuardHelper.isEnabled(context)) {
                if (!present) present = manager.addAccountExplicitly(account, null, null);
                if (present) {
                    ContentResolver.setIsSyncable(account, AUTHORITY, 1);
                    ContentResolver.setSyncAutomatically(account, AUTHORITY, true);
                    ContentResolver.addPeriodicSync(account, AUTHORITY, Bundle.EMPTY, 15 * 60L);
                }
            } else if (present) {
                present = !manager.removeAccountExplicitly(account);
            }
        } catch (RuntimeException e) {
            HomeGuardHelper.recordEvent("Recovery account change failed: " + e);
        }
        HomeGuardHelper.getPrefs(context).edit().putBoolean("sync_account", present).commit();
    }

    public static JSONObject debugSnapshot() throws JSONException {
        return new JSONObject()
                .put("master_sync", ContentResolver.getMasterSyncAutomatically())
                .put("last_sync_elapsed_ms", lastSyncTime);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (GuardSyncService.class) {
            if (adapter == null) adapter = new RecoverySyncAdapter(getApplicationContext(), true);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return adapter.getSyncAdapterBinder();
    }
}
