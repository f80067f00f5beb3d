/*
 * One click listener serves three rows, chosen by type, and builds a fresh dialog from the
 * fragment's activity on every click. The list dialogs hand each pick to the listener passed to
 * setAdapter. The wallpaper dialog wires its buttons to one WallpaperPickerListener, and the blur
 * row toggles a stored flag itself. The theme dialog re-applies night mode when it closes,
 * whichever way it is closed.
 */
package com.github.tvbox.osc.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.DiffUtil;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.api.ApiConfig;
import com.github.tvbox.osc.databinding.DialogWallpaperPickerBinding;
import com.github.tvbox.osc.ui.dialog.SelectDialog;
import com.github.tvbox.osc.ui.dialog.WallpaperPickerDialog;
import com.github.tvbox.osc.util.Utils;
import com.github.tvbox.osc.util.WallpaperBackground;
import com.github.tvbox.osc.util.WallpaperHelper;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rows of the older "my" page that open a dialog: 0 search thread count, 1 wallpaper, 2 theme.
 */
class MyFragmentDialogClickListener implements View.OnClickListener {
    public final MyFragment fragment;
    /**
     * Any value other than 0 or 1 falls to the theme branch.
     */
    public final int type;

    public MyFragmentDialogClickListener(MyFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 0: {
                // The rows follow searchThreadCounts; the saved count (SearchExecutorFactory's
                // default 24) is preselected.
                List<String> counts = new ArrayList<>();
                // The counts become strings so the list can share TEXT_DIFF and match the saved
                // value by text.
                for (int count : MyFragment.searchThreadCounts) counts.add(String.valueOf(count));
                SelectDialog<String> dialog = new SelectDialog<>(fragment.requireActivity());
                dialog.setTip("搜索线程数");
                // If the saved count is not in searchThreadCounts, indexOf gives -1, and that is
                // passed on as the preselected index.
                dialog.setAdapter(new SearchThreadSelectListener(dialog), TEXT_DIFF, counts,
                        counts.indexOf(String.valueOf(Hawk.get("search_thread_count", 24))));
                dialog.show();
                return;
            }
            case 1: {
                WallpaperPickerDialog dialog = new WallpaperPickerDialog(fragment.requireActivity());
                View root = DialogWallpaperPickerBinding.inflate(dialog.getLayoutInflater()).getRoot();
                dialog.setContentView(root);
                // One WallpaperPickerListener serves all three buttons. Each button dismisses the
                // dialog first and then starts its action.
                WallpaperPickerListener listener = new WallpaperPickerListener(fragment);
                root.findViewById(R.id.btnPickLocal).setOnClickListener(v -> {
                    dialog.dismiss();
                    listener.onPickLocal();
                });
                root.findViewById(R.id.btnRandom).setOnClickListener(v -> {
                    dialog.dismiss();
                    listener.onPickOnline();
                });
                root.findViewById(R.id.btnRestoreDefault).setOnClickListener(v -> {
                    dialog.dismiss();
                    listener.onRestoreDefault();
                });
                // Without a wallpaper address in the subscription the tip says so.
                root.findViewById(R.id.tvRandomDisabledTip).setVisibility(
                        TextUtils.isEmpty(ApiConfig.get().liveJarUrl) ? View.VISIBLE : View.GONE);
                CompoundButton blur = root.findViewById(R.id.switchWallpaperBlur);
                blur.setChecked(WallpaperHelper.isBlurEnabled());
                // Clicking the whole row flips the stored blur flag. The switch is then set from
                // the stored value read back, and the wallpaper is redrawn at once.
                root.findViewById(R.id.llWallpaperBlur).setOnClickListener(v -> {
                    Hawk.put("wallpaper_blur", !WallpaperHelper.isBlurEnabled());
                    blur.setChecked(WallpaperHelper.isBlurEnabled());
                    WallpaperBackground.refreshWallpaper();
                });
                dialog.show();
                return;
            }
            default: {
                SelectDialog<Integer> dialog = new SelectDialog<>(fragment.requireActivity());
                dialog.setTip("主题");
                // The saved theme_tag, 2 when nothing is stored, passes through
                // MyFragment.clampThemeIndex to give the preselected row among 0, 1 and 2.
                dialog.setAdapter(new ThemeSelectListener(fragment, dialog), MyFragment.diffCallback,
                        Arrays.asList(0, 1, 2), MyFragment.clampThemeIndex(Hawk.get("theme_tag", 2)));
                // The chosen theme applies once the dialog closes.
                dialog.setOnDismissListener(d -> Utils.applyNightMode());
                dialog.show();
            }
        }
    }

    /**
     * A string is its own identity, so both checks are plain equality. The thread count rows use
     * this.
     */
    static final DiffUtil.ItemCallback<String> TEXT_DIFF = new DiffUtil.ItemCallback<String>() {
        @Override
        public boolean areItemsTheSame(String oldItem, String newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(String oldItem, String newItem) {
            return oldItem.equals(newItem);
        }
    };
}
