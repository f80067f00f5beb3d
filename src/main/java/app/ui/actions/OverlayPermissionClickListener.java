/*
 * Dialog button handler that sends the user to a settings screen for the overlay permission.
 * Unless fromOverlay is set, it first tries this package's overlay permission page. If that step
 * is skipped or throws, it opens general system settings and shows a toast when even those are
 * unavailable.
 */
package app.ui.actions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.ui.dialog.DialogUtils;
import app.util.LauncherUtils;

public final class OverlayPermissionClickListener implements DialogInterface.OnClickListener {
    public final boolean fromOverlay;
    public final Activity activity;

    public OverlayPermissionClickListener(Activity activity, boolean fromOverlay) {
        this.fromOverlay = fromOverlay;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final boolean fromOverlay = this.fromOverlay;
        final Activity activity = this.activity;
        // When fromOverlay is true, the per-app page is skipped and the handler goes straight to
        // system settings.
        if (!fromOverlay) {
            try {
                activity.startActivity(new Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName())));
                return;
            } catch (RuntimeException ignored) {
                // Fall through to the system settings below.
            }
        }
        final boolean result = LauncherUtils.openSystemSettings(activity);
        if (!result) {
            DialogUtils.showToastResource(R.string.fw_mcp_overlay_no_settings);
        }
    }
}
