package transform;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.ui.adapter.PlayerOptionAdapter;
import com.github.tvbox.osc.ui.adapter.SearchAdapter;
import com.github.tvbox.osc.ui.dialog.SiteModeClickListener;

import java.io.File;
import java.util.ArrayList;

import app.async.AppHolder;
import binding.ListDialogBinding;
import viewbinding.EpisodeDetailBinding;

/**
 * A list dialog built for a settings screen. Kind 1 (SettingCustomActivity): the folders the
 * download cache can go to, shown by adapter, the saved one at position. Kind 2 (SettingActivity):
 * the sites, shown by listAdapter, whose searchable (mode 1) or changeable (mode 2) switches are
 * edited; its binding (an EpisodeDetailBinding) holds the button row (iconContainer) over the list.
 * target is the dialog's list layout. value and handlerHolder carry a value
 * whose updates are posted to a handler.
 */
public final class TransformHolder {
    public final int kind;
    public final Object host;
    public final ArrayList<String> items = new ArrayList<>();
    public Object binding;
    public Object target;
    public Object adapter;
    public Object listAdapter;
    public Object dialog;
    public Object value;
    public Object handlerHolder;
    public int position;

    public TransformHolder(Activity activity, int kind) {
        this.kind = kind;
        this.host = activity;
        ListDialogBinding list = ListDialogBinding.inflate(LayoutInflater.from(activity));
        this.binding = this.target = list;
        AppCompatDialog popup = new AppCompatDialog(activity);
        this.dialog = popup;
        if (kind == 1) {
            popup.setContentView(list.rootLayout);
            for (File dir : new File[]{activity.getExternalCacheDir(), activity.getCacheDir(),
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)}) {
                if (dir != null) items.add(dir.getAbsolutePath());
            }
            position = Math.max(0, items.indexOf(com.bumptech.glide.d_2.D("thunder_cache_dir", "")));
            SearchAdapter folders = new SearchAdapter(this);
            folders.items.addAll(items);
            adapter = folders;
        } else {
            // The button row (hidden until the settings screen shows it) over the site list.
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            LinearLayout buttons = new LinearLayout(activity);
            buttons.setVisibility(View.GONE);
            int[] labels = {R.string.setting_site_mode, R.string.site_check_all, R.string.site_uncheck_all,
                    R.string.site_searchable, R.string.site_changeable};
            TextView[] views = new TextView[labels.length];
            for (int i = 0; i < labels.length; i++) {
                views[i] = new TextView(activity);
                views[i].setText(labels[i]);
                views[i].setFocusable(true);
                views[i].setPadding(24, 12, 24, 12);
                views[i].setOnClickListener(new SiteModeClickListener(this, i));
                buttons.addView(views[i]);
            }
            root.addView(buttons);
            root.addView(list.rootLayout);
            popup.setContentView(root);
            binding = new EpisodeDetailBinding(root, views[0], views[1], buttons, views[2], views[3], views[4], list.recycler, 5);
            PlayerOptionAdapter sites = new PlayerOptionAdapter(this);
            sites.items = new ArrayList<>(AppHolder.shared.getSites());
            listAdapter = sites;
            list.recycler.setLayoutManager(new LinearLayoutManager(activity));
            list.recycler.setAdapter(sites);
            selectMode(com.bumptech.glide.d_2.B("site_mode", 1));
        }
    }

    public void show() {
        ((Dialog) dialog).show();
    }

    /** Shows the site switches of mode (0 none, 1 searchable, 2 changeable). */
    public void selectMode(int mode) {
        PlayerOptionAdapter sites = (PlayerOptionAdapter) listAdapter;
        sites.mode = mode;
        boolean all = true;
        for (Object item : (ArrayList) sites.items) {
            com.github.tvbox.osc.bean.Site site = (com.github.tvbox.osc.bean.Site) item;
            all &= mode == 1 ? site.isSearchable() : site.isChangeable();
        }
        sites.state = all ? 3 : 0;
        sites.notifyDataSetChanged();
    }

    /** Redraws the site list under the stored site mode. */
    public void refresh() {
        selectMode(com.bumptech.glide.d_2.B("site_mode", 1));
    }
}
