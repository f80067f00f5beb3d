/*
 * Handles button clicks on the TMDB details screen, with the mode set at construction choosing the
 * action. The actions are cycling the episode grid's column count, refreshing, retrying a search
 * or an episode load, showing the full overview text in a dialog, or starting playback. Each
 * action works directly on the fields and methods of the shared TmdbActivity.
 */
package app.ui.actions;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;

import com.github.tvbox.osc.ui.activity.TmdbActivity;
import com.github.tvbox.osc.ui.adapter.EpisodeAdapter;

import java.lang.ref.WeakReference;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

public final class TmdbClickListener implements View.OnClickListener {
    public final int mode;
    public final TmdbActivity activity;

    public TmdbClickListener(TmdbActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
            switch (mode) {
                case 0:
            TmdbActivity tmdbActivity = this.activity;
            tmdbActivity.userInteracted = true;
            // Cycles 1, 2, 3, 1: at 3 or more it resets to 1, and otherwise it adds one. The saved
            // tmdb_grid_columns value and the adapter's span count are both clamped to 1..3.
            int i = tmdbActivity.gridColumns;
            tmdbActivity.gridColumns = i >= 3 ? 1 : i + 1;
            com.bumptech.glide.d_2.M(Math.min(Math.max(tmdbActivity.gridColumns, 1), 3), "tmdb_grid_columns");
            EpisodeAdapter episodeAdapter = tmdbActivity.episodeAdapter;
            int i2 = tmdbActivity.gridColumns;
            episodeAdapter.spanCount = Math.min(Math.max(i2, 1), 3);
            ((VerticalGridView) tmdbActivity.binding.episodeGrid).setNumColumns(tmdbActivity.gridColumns);
            // Changing the span count alone does not redraw anything; this refresh rebinds the
            // items for the new layout.
            tmdbActivity.episodeAdapter.notifyDataSetChanged();
            tmdbActivity.binding.columnsButton.setText(tmdbActivity.getString(2131952490, Integer.valueOf(tmdbActivity.gridColumns)));
                    break;
                case 1:
            TmdbActivity tmdbActivity2 = this.activity;
            tmdbActivity2.userInteracted = true;
            // Releases the auto-continue task first, then refreshes the continue text, then
            // reloads the current season's episodes and the show details.
            tmdbActivity2.autoContinueTask.release();
            tmdbActivity2.updateContinueText();
            tmdbActivity2.loadEpisodes(tmdbActivity2.currentSeason);
            tmdbActivity2.loadShow();
                    break;
                case 2:
            TmdbActivity tmdbActivity3 = this.activity;
            // In inline mode the button repeats the keyword search; otherwise it reloads the
            // current season.
            if (tmdbActivity3.inlineMode) {
                tmdbActivity3.startSearch(tmdbActivity3.searchKeyword);
            } else {
                tmdbActivity3.loadEpisodes(tmdbActivity3.currentSeason);
            }
                    break;
                case 3:
            TmdbActivity tmdbActivity4 = this.activity;
            String text = ((TextView) tmdbActivity4.binding.overviewText).getText().toString();
            // An empty overview opens nothing. Sizes scale by display density: at a density of 2.0
            // the padding is 48 px at the sides and 24 px at top and bottom, and line spacing adds
            // 4 px.
            if (!TextUtils.isEmpty(text)) {
                float f = tmdbActivity4.getResources().getDisplayMetrics().density;
                TextView textView = new TextView(tmdbActivity4);
                textView.setText(text);
                textView.setTextSize(14.0f);
                textView.setTextColor(ContextCompat.getColor(tmdbActivity4, 2131100770));
                textView.setLineSpacing(2.0f * f, 1.0f);
                int i3 = (int) (f * 24.0f);
                textView.setPadding(i3, i3 / 2, i3, i3 / 2);
                ScrollView scrollView = new ScrollView(tmdbActivity4);
                scrollView.setFocusable(true);
                // The text matches the parent width and wraps its height, so a long overview
                // scrolls inside the dialog. The scroll view is focusable so it can take focus and
                // be scrolled from keys.
                scrollView.addView(textView, new ViewGroup.LayoutParams(-1, -2));
                new AlertDialog.Builder(tmdbActivity4, 0).setTitle(((TextView) tmdbActivity4.binding.titleText).getText().toString()).setView(scrollView).setPositiveButton(android.R.string.ok, null).show();
            }
                    break;
                default:
            TmdbActivity tmdbActivity5 = this.activity;
            WeakReference weakReference = TmdbActivity.currentActivity;
            // Any mode other than 0 to 3 starts playback.
            tmdbActivity5.onPlayClick();
                    break;
            }
    }
}
