/*
 * Lists the saved configs of one type, newest first, in a dialog. show refills the adapter from
 * the Config table and opens the dialog, or only shows a toast when there are none. The activity
 * passed in must implement ConfigListener, and the adapter gets this dialog to reach it.
 */
package selector;

import android.app.Activity;
import android.database.Cursor;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.blankj.utilcode.util.ToastUtils;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.Config;
import com.github.tvbox.osc.db.AppDatabase;
import com.github.tvbox.osc.ui.adapter.ConfigAdapter;

import java.util.ArrayList;
import java.util.List;

import callback.ConfigListener;

/**
 * The config history of one kind (mode 0 VOD, 1 live), newest first: a pick goes to the host's
 * ConfigListener, the delete button drops the entry.
 */
public final class SelectorDialog {
    public final ConfigListener listener;
    public final ConfigAdapter adapter;
    public final AlertDialog dialog;
    /**
     * Passed to the query as the Config type; it must be set before show.
     */
    public int mode;

    public SelectorDialog(Activity activity) {
        // Throws ClassCastException when the activity does not implement ConfigListener.
        this.listener = (ConfigListener) activity;
        this.adapter = new ConfigAdapter(this);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // Built once, so each later show reuses the same dialog with fresh list contents.
        this.dialog = new AlertDialog.Builder(activity).setTitle(R.string.setting_config_history).setView(list).create();
    }

    public void show() {
        // Cleared first so that repeated shows do not stack duplicate entries.
        adapter.configs.clear();
        adapter.configs.addAll(history(mode));
        adapter.d();
        // With no history the dialog never opens; the user sees only the toast.
        if (adapter.configs.isEmpty()) {
            ToastUtils.showShort(R.string.setting_config_history_empty);
            return;
        }
        dialog.show();
    }

    static List<Config> history(int type) {
        List<Config> configs = new ArrayList<>();
        // Runs on the calling thread; try-with-resources closes the cursor even if Config.find
        // throws.
        try (Cursor cursor = AppDatabase.get().query(new SimpleSQLiteQuery(
                "SELECT id FROM Config WHERE type = ? ORDER BY time DESC", new Object[]{type}))) {
            while (cursor.moveToNext()) {
                // Each id is loaded again in full; a config that is not found, or whose url is
                // empty, is skipped.
                Config config = Config.find(cursor.getInt(0));
                if (config != null && !config.getUrl().isEmpty()) configs.add(config);
            }
        }
        return configs;
    }
}
