package com.github.tvbox.osc.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.guard.HomeGuardHelper;
import tasks.RetryTask;

/** Self-revival: the recovery account is added, and a sync run puts the guard back in settings. */
@RunWith(RobolectricTestRunner.class)
public class GuardRecoveryTest {

    @Test
    public void syncRunRestoresTheGuard() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);
        HomeGuardHelper.getPrefs(app).edit().putBoolean("enabled", true).commit();

        assertNotNull(Robolectric.setupService(GuardAccountService.class).onBind(new Intent()));
        new RetryTask(app, 8).run();
        assertEquals(1, AccountManager.get(app).getAccountsByType(GuardSyncService.ACCOUNT_TYPE).length);
        assertTrue(HomeGuardHelper.getPrefs(app).getBoolean("sync_account", false));

        assertNotNull(Robolectric.setupService(GuardSyncService.class).onBind(new Intent()));
        GuardSyncService.adapter.onPerformSync(GuardSyncService.account(app), new Bundle(),
                GuardSyncService.AUTHORITY, null, new SyncResult());
        String enabled = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        assertTrue(HomeGuardHelper.containsComponent(enabled, HomeGuardHelper.getServiceComponent(app)));
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0));
    }
}
