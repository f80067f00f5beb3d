/*
 * Bottom-sheet dialog that shows a video's source flags in a horizontal list and the chosen flag's
 * episodes in a vertical list. onCreateView binds the views, onStart sizes the window, and
 * onViewCreated either applies a Result it was handed or loads one on a background thread.
 * loadResult fills and orders the flags, then selectFlag rebuilds both lists, marks the episode
 * matching episodeFilter and restores focus. selectFlag and retryScroll share pendingScroll,
 * scrollRetries and selectedEpisodeIndex to keep the marked episode in view while the list
 * settles; title and episodeFilter must be non-null before a result is loaded.
 */
package com.github.tvbox.osc.ui.dialog;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.async.AppHolder;
import app.async.VodConfig;
import app.danmaku.SpiderLoader;
import app.live.SiteViewModel;
import app.ui.binding.DetailFragmentBinding;
import app.util.EpisodeNumberParser;
import com.github.tvbox.osc.App;
import com.github.tvbox.osc.bean.Episode;
import com.github.tvbox.osc.bean.Flag;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.ui.adapter.DispatchRunnable;
import com.github.tvbox.osc.ui.adapter.OptionAdapter;
import host.HostActivity;
import tasks.GuardDelayedTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class EpisodeDialog extends androidx.fragment.app.DialogFragment {
    /**
     * Set in onCreateView and null before that, which retryScroll and isActive check.
     */
    public DetailFragmentBinding binding;
    public SiteViewModel viewModel;
    public DialogListener listener;
    public final ArrayList<Flag> flags = new ArrayList<>();
    public final ArrayList<Episode> episodes = new ArrayList<>();
    public final OptionAdapter episodeAdapter = new OptionAdapter(this);
    public final ServerListAdapter flagAdapter = new ServerListAdapter(this);
    /**
     * Text an episode must match to be marked. It must be non-null because loadResult and
     * selectFlag call isEmpty on it; when it is empty, no match is sought and the flags keep their
     * order.
     */
    public String episodeFilter;
    public String preferredFlag = "";
    /**
     * Shown as the dialog title; when empty, the first Vod's name replaces it. It must be
     * non-null.
     */
    public String title;
    public String sourceKey;
    public String sourceId;
    public Result result;
    public int selectedFlagIndex;
    /**
     * Index of the marked episode, or 0 when the flag has no episodes or nothing matched;
     * retryScroll scrolls to it.
     */
    public int selectedEpisodeIndex;
    /**
     * True from a matched selection until retryScroll runs out or the flag changes. While it is
     * true, clearPendingScroll hides the status text. selectFlag sets scrollRetries below to 5.
     */
    public boolean pendingScroll;
    public boolean hasLoaded;
    public int scrollRetries;
    public long startTime;
    public final GuardDelayedTask scrollRunnable = new GuardDelayedTask(20, this);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131624061, container, false);
        // id tracks the view being looked up, so the exception names the first view that is
        // missing.
        int id = 2131427674;
        RecyclerView episodeList = (RecyclerView) com.bumptech.glide.c.w(view, 2131427674);
        if (episodeList != null) {
            id = 2131427760;
            RecyclerView flagList = (RecyclerView) com.bumptech.glide.c.w(view, 2131427760);
            if (flagList != null) {
                id = 2131428046;
                TextView statusText = (TextView) com.bumptech.glide.c.w(view, 2131428046);
                if (statusText != null) {
                    id = 2131428327;
                    TextView titleText = (TextView) com.bumptech.glide.c.w(view, 2131428327);
                    if (titleText != null) {
                        LinearLayout root = (LinearLayout) view;
                        binding = new DetailFragmentBinding(root, episodeList, flagList, statusText, titleText);
                        return root;
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(2131231190);
        window.setGravity(Gravity.BOTTOM);
        // Height is 82% of the whole screen from system metrics; for example, 1920 px gives 1574
        // px after truncation.
        int dialogHeight = (int) (Resources.getSystem().getDisplayMetrics().heightPixels * 0.82f);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);
        window.setWindowAnimations(2132017454);

    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        HostActivity activity = (HostActivity) requireActivity();
        SpiderLoader provider = new SpiderLoader(activity);
        viewModel = (SiteViewModel) provider.getViewModel(SiteViewModel.class);
        binding.titleText.setText(title);
        binding.statusText.setVisibility(View.VISIBLE);
        binding.statusText.setText(2131952469);
        binding.flagList.setAdapter(flagAdapter);
        RecyclerView flagList = binding.flagList;
        // Orientation 0 is horizontal, for the flags; the 1 below is vertical, for the episodes.
        flagList.setLayoutManager(new LinearLayoutManager(requireContext(), 0, false));
        binding.episodeList.setAdapter(episodeAdapter);
        RecyclerView episodeList = binding.episodeList;
        episodeList.setLayoutManager(new LinearLayoutManager(requireContext(), 1, false));
        // Register the scroll listener on the episode list
        RecyclerView scrolled = binding.episodeList;
        FocusNavigator navigator = new FocusNavigator(this, 0);
        scrolled.addOnChildAttachStateChangeListener(navigator);
        // A Result that was handed in is shown at once unless its site is a speed-line site;
        // without a Result, or for such sites, the detail is loaded in the background instead.
        if (result != null) {
            List qualityLabels = VodConfig.qualityLabels;
            if (!AppHolder.shared.getSiteByKey(sourceKey).isSpeedLine()) {
                loadResult(result);
                return;
            }
        }

        App.runOnBackground(new DispatchRunnable(7, this));
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener(new PickerKeyListener(this, 0));
        return dialog;
    }

    public final void loadResult(Result result) {
        flags.clear();
        // Only the first Vod is used; an empty list leaves no flags.
        Vod detail = result.getList().isEmpty() ? null : result.getList().get(0);
        if (detail != null) {
            flags.addAll(detail.getVodFlags());
            if (title.isEmpty()) {
                title = detail.getVodName();
            }
        }

        binding.titleText.setText(title);
        // With no flags, the status message is shown and selectFlag is skipped, so the lists keep
        // what they showed before.
        if (flags.isEmpty()) {
            binding.statusText.setVisibility(View.VISIBLE);
            binding.statusText.setText(2131951741);
            return;
        }
        // Reordering needs both a filter and at least two flags. Collections.sort is stable, so
        // flags the comparator ties keep the prioritized order.
        if (!episodeFilter.isEmpty() && flags.size() >= 2) {
            List<Flag> ordered = Flag.prioritize(flags, preferredFlag);
            flags.clear();
            flags.addAll(ordered);
            Collections.sort(flags, new media.callbacks.SortComparator(1, this));
        }

        // The first flag after ordering is selected.
        selectFlag(0);
    }

    /**
     * This only acts when a scroll is pending. The status text is hidden only while the dialog is
     * added and not being removed.
     */
    public final void clearPendingScroll() {
        if (!pendingScroll) return;
        pendingScroll = false;
        if (isAdded() && !isRemoving()) {
            binding.statusText.setVisibility(View.GONE);


        }
    }

    public final void scrollToPosition(RecyclerView rv, int position, boolean keepFocus, int retry) {
        // Only retry values 0 to 8 post a FocusRetryRunnable, 100 ms later on the main thread;
        // larger values post nothing.
        if (retry <= 8) {
            FocusRetryRunnable r = new FocusRetryRunnable(this, keepFocus, rv, position, retry);
            App.runOnMainThreadDelayed(r, 100L);
        } else return;
    }

    public final void selectFlag(int index) {
        // Focus is read before the adapters are notified, because the rebind below can drop the
        // focused child. episodeFocusPos is -1 when no episode has focus.
        boolean flagHasFocus = binding.flagList.hasFocus();
        View ev = binding.episodeList.getFocusedChild();
        int target = -1;
        int episodeFocusPos = ev == null ? -1 : binding.episodeList.getChildAdapterPosition(ev);
        selectedFlagIndex = index;
        // Ends any earlier pending scroll so that retryScroll doesn't scroll to an index from the
        // previous flag.
        clearPendingScroll();
        episodes.clear();
        // The list holds the flag's own Episode objects, so the activation reset below also
        // changes them on the flag.
        episodes.addAll(flags.get(index).getEpisodes());
        Iterator<Episode> episodeIterator = episodes.iterator();

        while (episodeIterator.hasNext()) {
            Episode e = episodeIterator.next();
            e.setActivated(false);
        }

        episodeAdapter.notifyDataSetChanged();
        ServerListAdapter flagAdapter = this.flagAdapter;
        // Flag labels are rebuilt from scratch, and a non-empty show name wins over the raw flag
        // name.
        ArrayList<String> items = (ArrayList<String>) flagAdapter.items;
        items.clear();
        Iterator<Flag> flagIterator = ((EpisodeDialog) flagAdapter.owner).flags.iterator();

        while (flagIterator.hasNext()) {
            Flag f = flagIterator.next();
            if (f.getShow() != null && !f.getShow().isEmpty()) {
                items.add(f.getShow());
            } else {
                items.add(f.getFlag());
            }
        }

        flagAdapter.notifyDataSetChanged();
        int flagCount = items.size();
        binding.flagList.scrollToPosition(index);
        // The flag row is shown only when there are two or more flags.
        int vis = flags.size() > 1 ? View.VISIBLE : View.GONE;
        binding.flagList.setVisibility(vis);
        if (episodes.isEmpty()) {
            selectedEpisodeIndex = 0;
            binding.statusText.setVisibility(View.VISIBLE);
            binding.statusText.setText(2131951740);
        } else {
            if (!episodeFilter.isEmpty()) {
                // The first matching episode wins; an empty filter leaves target at -1 and takes
                // the no-match path.
                for (int i = 0; i < episodes.size(); i++) {
                    Episode e = episodes.get(i);
                    if (EpisodeNumberParser.matchesEpisode(e, episodeFilter)) {
                        target = i;
                        break;
                    }
                }
            }

            // With no match, index 0 is used, a status message is shown, and the list is scrolled
            // to the top without moving focus.
            if (target < 0) {
                selectedEpisodeIndex = 0;
                binding.statusText.setVisibility(View.VISIBLE);
                binding.statusText.setText(2131951739);
                scrollToPosition(binding.episodeList, 0, false, 0);
            } else {
                selectedEpisodeIndex = target;

                // All episodes were deactivated above, so only the target changes here and only
                // its row is redrawn.
                for (int i = 0; i < episodes.size(); i++) {
                    Episode e = episodes.get(i);
                    boolean active = i == target;
                    if (e.isActivated() != active) {
                        e.setActivated(active);
                        episodeAdapter.notifyItemChanged(i);
                    }
                }

                // Scrolls now and again after 100 ms, then starts retryScroll passes with 5 tries,
                // keeping the match in view while items are laid out.
                binding.episodeList.scrollToPosition(target);
                scrollToPosition(binding.episodeList, target, false, 0);
                pendingScroll = true;
                scrollRetries = 5;
                App.runOnMainThread(scrollRunnable);
            }
        }

        // Give focus back to the list that held it before the flag changed
        RecyclerView focusTarget;
        // If the flag row had focus, focus returns to the chosen flag. Otherwise the episode
        // position that had focus is kept, clamped to the new list: a focused position of 30 with
        // 12 episodes gives 11. With no focused episode, selectedEpisodeIndex is used.
        if (flagHasFocus) {
            focusTarget = binding.flagList;
            target = index;
        } else {
            if (episodeFocusPos >= 0) {
                int dlen = episodes.size();
                index = episodeFocusPos < dlen ? episodeFocusPos : dlen - 1;
            } else {
                index = Math.max(0, selectedEpisodeIndex);
            }

            binding.episodeList.scrollToPosition(target = index);
            focusTarget = binding.episodeList;
        }

        // This is the only call in selectFlag with keepFocus true.
        scrollToPosition(focusTarget, target, true, 0);
    }

    /**
     * Run by scrollRunnable while a scroll is pending: keeps the matched episode in view until the
     * list has settled, then clears the pending state.
     */
    public final void retryScroll() {
        // Stops once the scroll is no longer pending or the views are gone.
        if (!pendingScroll || binding == null) return;
        binding.episodeList.scrollToPosition(selectedEpisodeIndex);
        // Each pass decrements first. Starting from 5, passes 1 to 4 reschedule 100 ms apart and
        // the fifth clears the pending state, about 400 ms after the first pass.
        if (--scrollRetries > 0) {
            App.runOnMainThreadDelayed(scrollRunnable, 100L);
        } else {
            clearPendingScroll();
        }
    }

    /** Set once the dialog is dismissed; a detail result arriving later is dropped. */
    public boolean dismissed;

    @Override
    public void onDismiss(android.content.DialogInterface dialog) {
        // The flag is set before the base dismissal runs, so anything checking it from then on
        // sees the dialog as closed.
        dismissed = true;
        super.onDismiss(dialog);
    }

    /** Whether the dialog is still shown with its views, so a loaded result can be applied. */
    public final boolean isActive() {
        return isAdded() && !isRemoving() && binding != null;
    }

    /** A detail result loaded in the background (DispatchRunnable kind 7) is shown. */
    public final void showResult(Result result) {
        loadResult(result);
    }
}
