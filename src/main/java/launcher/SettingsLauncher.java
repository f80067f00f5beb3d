package launcher;

import android.app.Activity;
import android.content.pm.ResolveInfo;

import androidx.appcompat.app.AlertDialog;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.ui.dialog.DialogUtils;
import com.github.tvbox.osc.ui.dialog.HomeGuardClickListener;
import com.github.tvbox.osc.ui.dialog.ResolveClickListener;

import java.util.ArrayList;

import app.util.LauncherUtils;

/**
 * The home-app menu: system and home settings, switching to another launcher, Home Guard, and
 * choosing the home app again (HomeGuardClickListener mode 0 answers the items).
 */
public final class SettingsLauncher {

    public static void launch(Activity activity) {
        new AlertDialog.Builder(activity).setTitle(R.string.home_launcher_title)
                .setItems(R.array.home_launcher_actions, new HomeGuardClickListener(activity, 0)).show();
    }

    /** The other launchers to switch to; closeTvBox also gives up this app's home entries. */
    public static void open(Activity activity, boolean closeTvBox) {
        ArrayList<ResolveInfo> homes = LauncherUtils.queryOtherHomeActivities(activity, true);
        if (homes.isEmpty()) {
            DialogUtils.showToastResource(R.string.home_switch_failed);
            return;
        }
        CharSequence[] names = new CharSequence[homes.size()];
        for (int i = 0; i < names.length; i++) names[i] = homes.get(i).loadLabel(activity.getPackageManager());
        new AlertDialog.Builder(activity).setTitle(R.string.home_launcher_others)
                .setItems(names, new ResolveClickListener(activity, homes, closeTvBox)).show();
    }
}
