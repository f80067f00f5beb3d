/*
 * Lists the shared sites by name in a single-choice dialog with the active site's row checked; a
 * choice dismisses it, and pick changes the home site only when its key differs, reloading when
 * the host is a HomeActivity.
 */
package home;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import app.async.AppHolder;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.Site;
import com.github.tvbox.osc.ui.activity.HomeActivity;

import java.util.List;

/**
 * 站点选择: the config's sites, the home site checked; a pick makes it the home site and reloads
 * the home screen. kind is the caller's entry (2: the home menu).
 */
public final class HomeDialog {
    public final Activity activity;
    public final int kind;

    public HomeDialog(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    public void open() {
        List<Site> sites = (List<Site>) AppHolder.shared.getSites();
        // With no sites, no dialog opens.
        if (sites.isEmpty()) return;
        String[] names = new String[sites.size()];
        // Stays -1, showing no row checked, when no site's key matches the active one.
        int checked = -1;
        String home = AppHolder.shared.getActiveSite().getKey();
        for (int i = 0; i < names.length; i++) {
            names[i] = sites.get(i).getName();
            if (sites.get(i).getKey().equals(home)) checked = i;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.home_site_title)
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    dialog.dismiss();
                    // which indexes names, built in the same order as sites, so it maps straight
                    // back to the chosen site.
                    pick(sites.get(which));
                })
                .show();
    }

    private void pick(Site site) {
        if (site.getKey().equals(AppHolder.shared.getActiveSite().getKey())) return;
        AppHolder.shared.setHomeSite(site);
        if (activity instanceof HomeActivity) ((HomeActivity) activity).retryHome();
    }
}
