/*
 * Calls `preserveAdbSetting` on the service each time the observed content changes, with the
 * callback delivered through the given handler.
 */
package app.guard;

import android.database.ContentObserver;
import android.os.Handler;

import com.github.tvbox.osc.guard.HomeGuardService;

/**
 * Settings observer of HomeGuardService.
 */
public final class SettingsObserver extends ContentObserver {

    public final HomeGuardService service;

    public SettingsObserver(HomeGuardService service, Handler h) { super(h); this.service = service; }

    @Override
    public final void onChange(boolean selfChange) {
         HomeGuardHelper.preserveAdbSetting(service);
    }
}
