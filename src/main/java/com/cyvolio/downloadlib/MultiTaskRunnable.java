/*
 * Bundles many small jobs into one Runnable, each picked by an integer kind that fixes how the
 * untyped target and payload are cast and used. They cover download-task handling, serial
 * lock-scope scheduling, handing work to a dispatcher, audio-service lookup, value transforms
 * posted back to a handler thread, network-type detection, and the release of wake and Wi-Fi locks
 * on their own threads. They also cover piping process output to a file, finishing a scheduled
 * job, and UI refreshes for the home, search, person, guard, source-verify and TMDB screens. Kinds
 * 7 and 9 spawn new instances with kinds 8 and 10, and kind 5 registers a receiver built around
 * the same monitor that kind 6 reads back.
 */
package com.cyvolio.downloadlib;

import common.TransformHolder;

import app.misc.ComponentHolder;

import lifecycle.AppPrefs;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.ResultReceiver;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.VerticalGridView;

import com.bumptech.glide.manager.q_2;
import com.github.tvbox.osc.App;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.Filter;
import com.github.tvbox.osc.bean.Flag;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Style;
import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.bean.tmdb.TmdbShow;
import com.github.tvbox.osc.speed.SpeedUpdateJob;
import com.github.tvbox.osc.ui.activity.CastActivity;
import com.github.tvbox.osc.ui.activity.DoubanPersonActivity;
import com.github.tvbox.osc.ui.activity.HomeActivity;
import com.github.tvbox.osc.ui.activity.HomeGuardActivity;
import com.github.tvbox.osc.ui.activity.LiveActivity;
import com.github.tvbox.osc.ui.activity.SearchActivity;
import com.github.tvbox.osc.ui.activity.SourceVerifyActivity;
import com.github.tvbox.osc.ui.activity.TmdbActivity;
import com.github.tvbox.osc.ui.adapter.ResultAdapter;
import com.github.tvbox.osc.ui.adapter.SearchAdapter;
import com.github.tvbox.osc.ui.adapter.SearchHost;
import com.github.tvbox.osc.ui.custom.ProgressLayout;
import com.github.tvbox.osc.ui.dialog.DialogUtils;
import com.github.tvbox.osc.ui.dialog.SubtitleStyleFragment;
import com.github.tvbox.osc.api.SourceInfo;
import com.cyvolio.downloadlib.parameter.GetTaskId;

import function.ValueMapper;

import concurrent.LockScope;

import app.guard.HomeGuardSetup;


import collections.ListUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import power.WakeLockHolder;

import executor.TaskDispatcher;

import audio.Assertions;

import listeners.HandlerHolder;
import media.LockManagerHolder;
import media.ValueUpdate;
import androidx.media3.common.util.ConditionVariable;
import media.NetworkStateMonitor;
import media.NetworkTypeCallback;

import actions.NoticeMessage;
import app.ui.actions.DoubanPersonTask;
import app.ui.actions.HomeTask;
import app.ui.actions.GuardTask;

import presenter.CardPresenter;

import app.util.AppUtils;
import app.util.EpisodeMatcher;
import app.util.TitleNormalizer;

import app.live.SiteViewModel;

import server.ServerSession;

import app.danmaku.SpiderLoader;

import app.ui.collect.HomeFragment;

import app.dispatch.TextConverter;

import app.async.VodConfig;
import app.async.AppHolder;

/**
 * Each instance is immutable: all three fields are final and set once by the constructor, so one
 * instance can be posted or run more than once with the same effect.
 */
public final class MultiTaskRunnable implements Runnable {
    /**
     * Selects the switch branch in run(): 0 to 28 each have a branch, and any other value falls to
     * the default branch.
     */
    public final int kind;
    /**
     * Both target and payload are plain Objects cast inside run() according to kind, so a pairing
     * that does not match the kind fails with ClassCastException when the job runs, not when it is
     * built.
     */
    public final Object target;
    public final Object payload;

    /**
     * Argument order differs from field order: target first, payload second, kind last, matching
     * the calls that build kind 8 and kind 10 jobs further down.
     */
    public MultiTaskRunnable(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Every branch ends in break, so exactly one branch runs per call; kind 6 may leave its
        // branch early through the breaks inside its telephony try/catch.
        switch (this.kind) {
            case 0: {
                var taskHandle = (GetTaskId) this.payload;
                XLTaskHelper.handleTask((XLTaskHelper) this.target, taskHandle);
                break;
            }
            // The getClass() call throws NullPointerException on a null scope before the task
            // runs, so scheduleNext is never reached with a null scope.
            case 1: {
                var task = (Runnable) this.payload;
                var scope = (LockScope) this.target;
                scope.getClass();
                // The finally block makes the scope schedule its next item even when the task
                // throws, so one failing task does not stall the tasks queued behind it; the
                // exception still propagates afterwards.
                try {
                    task.run();
                } finally {
                    scope.scheduleNext();
                }
                break;
            }
            // Only hands the payload to the dispatcher's execute, so when the task actually runs
            // depends on that dispatcher.
            case 2: {
                var task = (Runnable) this.payload;
                ((TaskDispatcher) this.target).execute(task);
                break;
            }
            // The static AudioManager field is set before the condition variable is opened, so a
            // thread blocked on that variable sees the field already filled once it wakes.
            case 3: {
                var ctx = (Context) this.target;
                AudioManager audioManager = (AudioManager)
                        ctx.getSystemService(Context.AUDIO_SERVICE);
                Assertions.audioManager = audioManager;
                ConditionVariable task = (ConditionVariable) this.payload;
                task.open();
                break;
            }
            // Applies the mapper to the holder's current value and stores the result back into the
            // holder before any notification, so readers of holder.value see the new value even if
            // no message is posted.
            case 4: {
                var transform = (ValueMapper) this.payload;
                TransformHolder holder = (TransformHolder) this.target;
                Object input = holder.value;
                Object output = transform.apply(input);
                holder.value = output;
                var msg = new ValueUpdate(holder, output, 1);
                HandlerHolder handler = (HandlerHolder) holder.handlerHolder;
                // The ValueUpdate is posted only while the handler's looper thread is alive; if
                // that thread has ended, the new value is still stored but no update message is
                // sent.
                if (handler.handler.getLooper().getThread().isAlive()) {
                    handler.post(msg);
                }
                break;
            }
            // Registers a receiver for the connectivity-change broadcast on the given context; the
            // getClass() call fails fast with NullPointerException on a null monitor before
            // anything is registered.
            case 5: {
                var ctx = (Context) this.payload;
                NetworkStateMonitor monitor = (NetworkStateMonitor) this.target;
                monitor.getClass();
                var filter = new IntentFilter();
                filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
                var receiver = new q_2(2, monitor);
                ctx.registerReceiver(receiver, filter);
                break;
            }
            // Works out an integer network-type code from the active network and passes it to the
            // monitor; the monitor is reached through the wrapper's b field, and the context comes
            // from the payload.
            case 6: {
                q_2 wrapper = (q_2) this.target;
                Object host = wrapper.b;
                NetworkStateMonitor monitor = (NetworkStateMonitor) host;
                monitor.getClass();
                Context ctx = (Context) this.payload;
                ConnectivityManager cm = (ConnectivityManager)
                        ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

                // The code stays 0 when there is no ConnectivityManager or when querying the
                // active network throws SecurityException.
                int typeCode = 0;
                if (cm != null) {
                    NetworkInfo info = null;
                    boolean queried = true;
                    try {
                        info = cm.getActiveNetworkInfo();
                    } catch (SecurityException e) {
                        // without the permission the type stays at 0
                        queried = false;
                    }

                    // A missing or disconnected active network gives 1. A connected network is
                    // classed by getType(), and raw types 0, 4 and 5 are split further by
                    // getSubtype().
                    if (queried) {
                        if (info == null || !info.isConnected()) {
                            typeCode = 1;
                        } else {
                            int rawType = info.getType();

                            // Example: raw type 0 with subtype 13 gives 5, subtype 2 gives 3,
                            // subtype 16 falls to the default and gives 6, and subtype 20 gives 9
                            // only on SDK 29 or later, otherwise staying 0.
                            if (rawType == 0 || rawType == 4 || rawType == 5) {
                                int sub = info.getSubtype();
                                switch (sub) {
                                    case 1:
                                    case 2:
                                        typeCode = 3;
                                        break;
                                    case 18:
                                        typeCode = 2;
                                        break;
                                    case 20:
                                        if (Build.VERSION.SDK_INT >= 29) {
                                            typeCode = 9;
                                        }
                                        break;
                                    case 13:
                                        typeCode = 5;
                                        break;
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 10:
                                    case 11:
                                    case 12:
                                    case 14:
                                    case 15:
                                    case 17:
                                        typeCode = 4;
                                        break;
                                    default:
                                        typeCode = 6;
                                        break;
                                }
                            } else if (rawType == 1) {
                                typeCode = 2;
                            } else if (rawType == 6) {
                                typeCode = 5;
                            } else if (rawType == 9) {
                                typeCode = 7;
                            } else {
                                typeCode = 8;
                            }
                        }
                    }
                }

                // Only on SDK 31 or later, and only when the code is 5, does this path try the
                // telephony callback. Both of its exits use break, so the final updateNetworkType
                // below is skipped on this path.
                if (Build.VERSION.SDK_INT >= 31 && typeCode == 5) {
                    try {
                        var tm = (TelephonyManager)
                                ctx.getSystemService(Context.TELEPHONY_SERVICE);
                        tm.getClass();

                        var callback = new NetworkTypeCallback(monitor);
                        tm.registerTelephonyCallback(monitor.executor, callback);
                        tm.unregisterTelephonyCallback(callback);
                        break;
                    } catch (RuntimeException ex) {
                        // If getting or using the TelephonyManager throws a RuntimeException, the
                        // monitor is still updated with 5, the same code it would have had.
                        monitor.updateNetworkType(5);
                        break;
                    }
                }

                // Reached for every code except 5 on SDK 31 or later, and for code 5 on older SDK
                // levels.
                monitor.updateNetworkType(typeCode);
                break;
            }
            // Reads the flag on the calling thread and, only when it is set, starts a separate
            // named thread that runs a kind 8 job on the same holder and flag.
            case 7: {
                WakeLockHolder holder = (WakeLockHolder) ((LockManagerHolder) this.target).lockHolder;
                holder.getClass();
                AtomicBoolean flag = (AtomicBoolean) this.payload;
                // When the flag is false, nothing is started and the lock is left alone.
                if (flag.get()) {
                    Thread release = new Thread(
                            new MultiTaskRunnable(holder, flag, 8),
                            "ExoPlayer:WakeLockManager"
                    );
                    release.start();
                }
                break;
            }
            // The flag is checked again inside the holder's monitor, because it may have changed
            // between the check in kind 7 and the moment this thread runs; the lock is released
            // only if the flag still holds and the lock field is non-null.
            case 8: {
                WakeLockHolder holder = (WakeLockHolder) this.target;
                AtomicBoolean flag = (AtomicBoolean) this.payload;
                synchronized (holder) {
                    if (flag.get()) {
                        PowerManager.WakeLock lock = (PowerManager.WakeLock) holder.lock;
                        if (lock != null) {
                            lock.release();
                        }
                    }
                }
                break;
            }
            // Same pattern as kind 7, but the spawned thread runs kind 10, which releases the lock
            // as a Wi-Fi lock.
            case 9: {
                WakeLockHolder holder = (WakeLockHolder) ((LockManagerHolder) this.target).lockHolder;
                holder.getClass();
                AtomicBoolean flag = (AtomicBoolean) this.payload;
                if (flag.get()) {
                    Thread release = new Thread(
                            new MultiTaskRunnable(holder, flag, 10),
                            "ExoPlayer:WifiLockManager");
                    release.start();
                }
                break;
            }
            // Delegates to releaseWifiLock, which reads target and payload itself.
            case 10:
                releaseWifiLock();
                break;
            // Copies the process's standard output line by line into the sink file in append mode,
            // both sides decoded and encoded as UTF-8.
            case 11: {
                Process proc = (Process) this.target;
                File sink = (File) this.payload;
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                        proc.getInputStream(), StandardCharsets.UTF_8));
                     BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                             new FileOutputStream(sink, true), StandardCharsets.UTF_8))) {
                    String line;
                    // readLine() returns null only at end of stream, so the loop ends when the
                    // process closes its output. Any IOException is swallowed, leaving whatever
                    // lines were already written in the file.
                    while ((line = reader.readLine()) != null) {
                        writer.write(line);
                        writer.newLine();
                    }
                } catch (IOException ignored) {
                }
                break;
            }
            // Finishes the job only when these parameters are still the job's current ones. A
            // stale job whose parameters have since been replaced does nothing, so a newer run is
            // not cut short.
            case 12: {
                SpeedUpdateJob job = (SpeedUpdateJob) this.target;
                JobParameters params = (JobParameters) this.payload;
                // currentParams and worker are cleared before jobFinished is called, so the job no
                // longer looks active. The false argument asks for no reschedule.
                if (job.currentParams == params) {
                    job.currentParams = null;
                    job.worker = null;
                    job.jobFinished(params, false);
                }
                break;
            }
            // The static counter read and the getClass() call leave the fragment untouched;
            // getClass() throws NullPointerException on a null activity before showIn runs.
            case 13: {
                CastActivity activity = (CastActivity) this.target;
                int min = CastActivity.instanceCount;
                activity.getClass();
                SubtitleStyleFragment fragment = (SubtitleStyleFragment) this.payload;
                fragment.showIn(activity);
                break;
            }
            // Fills the person screen from the payload, but only while the activity is not
            // finishing; a result that arrives after finish() is dropped.
            case 14: {
                DoubanPersonActivity activity = (DoubanPersonActivity) this.target;
                // The payload fields are read as title from primary, avatar URL from secondary,
                // profile text from tertiary and works list from quaternary; each string must be
                // non-null, or isEmpty() throws NullPointerException.
                if (!activity.isFinishing()) {
                    ((TextView) activity.binding.loadingView).setVisibility(View.GONE);

                    var p = (ComponentHolder) this.payload;
                    ArrayList items = (ArrayList) p.quaternary;
                    String title = (String) p.primary;
                    String detail = (String) p.secondary;

                    // Only when the works list, the title and the avatar URL are all empty does
                    // the screen give up, showing a toast and finishing; the profile text is not
                    // part of this check.
                    if (items.isEmpty() && title.isEmpty() && detail.isEmpty()) {
                        DialogUtils.showToastResource(R.string.error_person_no_works);
                        activity.finish();
                    } else {
                        // An empty title or image URL falls back to the name and avatar already
                        // held by the activity, so partial results still show something.
                        String name = title.isEmpty() ? activity.personName : title;
                        ((TextView) activity.binding.nameView).setText(name);
                        String imgUrl = detail.isEmpty() ? activity.personAvatar : detail;
                        ImageView img = (ImageView) activity.binding.avatarView;
                        AppUtils.loadCenterCropImage(name, imgUrl, img);

                        // The profile view is hidden when the profile text is empty and shown
                        // otherwise; the text is set either way.
                        String profile = (String) p.tertiary;
                        ((TextView) activity.binding.profileView).setVisibility(profile.isEmpty() ? View.GONE : View.VISIBLE);
                        ((TextView) activity.binding.profileView).setText(profile);

                        ((TextView) activity.binding.countView).setText(activity.getString(
                                R.string.filmography_count, items.size()));
                        VerticalGridView grid = (VerticalGridView) activity.binding.gridView;
                        ResultAdapter adapter = (ResultAdapter) grid.getAdapter();
                        // The adapter's own list is cleared and refilled in place, then
                        // notifyDataSetChanged redraws all rows, since positions are not tracked
                        // item by item.
                        ArrayList adapterItems = adapter.items;
                        adapterItems.clear();
                        adapterItems.addAll(items);
                        adapter.notifyDataSetChanged();

                        ((VerticalGridView) activity.binding.gridView).post(new DoubanPersonTask(activity, 1));
                    }
                }
                break;
            }
            // Applies a home result: narrows its types to the active site's allowed categories,
            // attaches stored filters to each type, rebuilds the type bar and the content rows,
            // then shows state 1 on the progress layout.
            case 15: {
                HomeActivity activity = (HomeActivity) this.target;
                int pos = HomeActivity.instanceCount;
                activity.getClass();
                Result res = (Result) this.payload;

                // With no allowed categories, every type from the result is kept. Otherwise the
                // order follows the allowed list, and a type is added once for each allowed name
                // that matches it after TextConverter.convert.
                ArrayList<com.github.tvbox.osc.bean.Class> picked = new ArrayList<>();
                List chips = VodConfig.qualityLabels;
                List<String> allowed = AppHolder.shared.getActiveSite().getCategories();
                if (allowed.isEmpty()) {
                    picked.addAll(res.getTypes());
                } else {
                    // Example: allowed ["A","B"] with result types B, A, C gives picked A, B, and
                    // C is dropped.
                    for (String want : allowed) {
                        for (com.github.tvbox.osc.bean.Class t : res.getTypes()) {
                            String name = TextConverter.convert(want);
                            if (name.equals(t.getTypeName())) {
                                picked.add(t);
                            }
                        }
                    }
                }
                // The filtered list replaces the result's types, so the later loops and the type
                // bar only see the kept types.
                res.setTypes(picked);

                // Each filter entry is serialized to JSON with the app Gson and stored under
                // "filter_" + site key + "_" + entry key. The loop below looks up each type under
                // "filter_" + site key + "_" + typeId, so a type gets stored filters only when an
                // entry key equals its type id.
                for (Map.Entry ent : res.getFilters().entrySet()) {
                    List marks = VodConfig.qualityLabels;
                    String keyPrefix = "filter_" + AppHolder.shared.getActiveSite().getKey() + "_" + (String) ent.getKey();
                    String blob = App.instance.gson.toJson(ent.getValue());
                    com.bumptech.glide.d_2.M(blob, keyPrefix);
                }

                for (com.github.tvbox.osc.bean.Class t : res.getTypes()) {
                    String tid = t.getTypeId();
                    List ctx = VodConfig.qualityLabels;
                    String key = "filter_" + AppHolder.shared.getActiveSite().getKey() + "_" + tid;
                    // A type with nothing stored under its key gets the empty-string default
                    // passed to Filter.arrayFrom.
                    String stored = com.bumptech.glide.d_2.D(key, "");
                    t.setFilters(Filter.arrayFrom(stored));
                }

                // keep the first entry, replace the rest with the new types
                androidx.leanback.widget.a_2 typeAdapter = activity.typeAdapter;
                int existing = typeAdapter.c.size();
                if (existing > 1) {
                    typeAdapter.f(1, existing - 1);
                }
                if (res.getTypes().size() > 0) {
                    typeAdapter.c(1, res.getTypes());
                }

                // The menu adapter is refreshed after the type bar changes, so the two stay in
                // step.
                activity.menuAdapter.refresh();

                HomeFragment contentFrag = activity.getHomeFragment();
                // Rows before getFixedCount are kept; all later rows are dropped and rebuilt from
                // the new list.
                int start = contentFrag.getFixedCount();
                // Example: with a fixed count of 2 and 7 rows, rows 2 to 6 are removed and the
                // first 2 stay.
                int total = contentFrag.rowsAdapter.c.size();
                if (total > start) {
                    contentFrag.rowsAdapter.f(start, total - start);
                }

                List ctxList = VodConfig.qualityLabels;
                Style style = res.getStyle(AppHolder.shared.getActiveSite().getStyle());
                int cols = AppPrefs.getColumns(style);
                List<Vod> vodList = res.getList();
                // The content rows are built one ListRow per batch from ListUtils.partition, using
                // the column count taken from the result's style; each row gets its own
                // CardPresenter bound to this fragment and style.
                List<List<Vod>> batches = ListUtils.partition(cols, vodList);

                for (List<Vod> batch : batches) {
                    androidx.leanback.widget.a_2 rowAdapter =
                            new androidx.leanback.widget.a_2(new CardPresenter(contentFrag, style));
                    rowAdapter.g(batch);
                    contentFrag.rowsAdapter.b(new ListRow(rowAdapter));
                }

                ProgressLayout progress = (ProgressLayout) activity.getHomeFragment().binding.progressLayout;
                int[] doneIds = new int[]{1};
                progress.showState(doneIds[0]);
                // HomeTask kind 2 runs on the main thread about 200 ms later, after the rows and
                // progress state above are set.
                App.runOnMainThreadDelayed(new HomeTask(activity, 2), 200L);
                break;
            }
            // Stores false under "home_visible" for this activity and then sends result code -1
            // with no bundle to the receiver, so the flag is already written when the receiver
            // gets the result.
            case 16: {
                HomeActivity activity = (HomeActivity) this.target;
                int pos = HomeActivity.instanceCount;
                activity.getClass();
                ResultReceiver receiver = (ResultReceiver) this.payload;
                boolean flag = false;
                AppUtils.putBoolean(activity, "home_visible", flag);
                receiver.send(-1, null);
                break;
            }
            // Finds the HomeActivity through the loader's tertiary field and leaves it to
            // runWhenReady to decide when the payload step runs; getClass() throws
            // NullPointerException on a null loader first.
            case 17: {
                SpiderLoader loader = (SpiderLoader) this.target;
                loader.getClass();
                int ignored = HomeActivity.instanceCount;
                HomeActivity activity = (HomeActivity) loader.tertiary;
                Runnable step = (Runnable) this.payload;
                activity.runWhenReady(step);
                break;
            }
            // Handles a failed home load: shows the empty state, resets homeResult to
            // Result.empty(), toasts the error only when it is neither null nor empty, and clears
            // loading so another load can start.
            case 18: {
                ServerSession server = (ServerSession) this.target;
                server.getClass();
                int ignored = HomeActivity.instanceCount;
                HomeActivity activity = (HomeActivity) server.owner;

                ((ProgressLayout) activity.getHomeFragment().binding.progressLayout).showEmpty();
                activity.homeResult = Result.empty();

                String error = (String) this.payload;
                if (!TextUtils.isEmpty(error)) {
                    DialogUtils.showToast(error);
                }

                boolean loading = false;
                activity.loading = loading;
                break;
            }
            // Passes the setup payload to the activity's static applySetup, which does the actual
            // work.
            case 19: {
                HomeGuardActivity activity = (HomeGuardActivity) this.target;
                HomeGuardActivity.applySetup(activity, (HomeGuardSetup) this.payload);
                break;
            }
            // Shows the failure with its full stack trace and offers a retry, but only while the
            // activity is neither destroyed nor already marked completed; a late error after
            // success is ignored.
            case 20: {
                HomeGuardActivity activity = (HomeGuardActivity) this.target;
                int pos = HomeGuardActivity.instanceCount;
                if (!activity.isDestroyed() && !activity.completed) {
                    Exception ex = (Exception) this.payload;
                    String msg = activity.getString(R.string.error_exception, Log.getStackTraceString(ex));
                    activity.showStatus(msg);
                    activity.showRetry();
                }
                break;
            }
            // Shows the status message while the activity is not destroyed; unlike kind 20 this
            // runs even after completion.
            case 21: {
                HomeGuardActivity activity = (HomeGuardActivity) this.target;
                int pos = HomeGuardActivity.instanceCount;
                if (!activity.isDestroyed()) {
                    String msg = (String) this.payload;
                    activity.showStatus(msg);
                }
                break;
            }
            // Same as kind 13, for the live screen: the counter read and the getClass() null check
            // come before the fragment is shown.
            case 22: {
                LiveActivity activity = (LiveActivity) this.target;
                int count = LiveActivity.instanceCount;
                activity.getClass();
                SubtitleStyleFragment fragment = (SubtitleStyleFragment) this.payload;
                fragment.showIn(activity);
                break;
            }
            // Moves the search term to the front of the history, keeping at most 8 entries, then
            // shows or hides the history layout and saves the list as JSON.
            case 23: {
                SearchAdapter adapter = ((SearchActivity) this.target).historyAdapter;
                List history = (List) adapter.items;
                String term = (String) this.payload;
                // A new term is inserted at index 0 with an insert notice. A term already present
                // is removed and reinserted at index 0, and every row is marked changed because
                // all positions up to the old index shift.
                int existing = history.indexOf(term);
                if (existing == -1) {
                    history.add(0, term);
                    adapter.notifier.notifyInserted(0, 1);
                } else {
                    history.remove(existing);
                    history.add(0, term);
                    adapter.notifyRangeChanged(0, history.size());
                }

                // Only one entry is removed because each call adds at most one. Example: 8 entries
                // plus a new term make 9, so the entry at index 8, the oldest, is dropped.
                int maxSize = 8;
                if (history.size() > maxSize) {
                    history.remove(maxSize);
                    adapter.notifier.notifyRemoved(maxSize, 1);
                }

                // The list is serialized after trimming, so the saved history never holds more
                // than 8 terms.
                String encoded = App.instance.gson.toJson(history);
                int visibility = (history.size() == 0) ? View.GONE : View.VISIBLE;
                SearchHost host = (SearchHost) adapter.host;
                SearchActivity sa = (SearchActivity) host;
                ((LinearLayout) sa.binding.historyLayout).setVisibility(visibility);
                AppPrefs.saveSearchHistory(encoded);
                break;
            }
            // Replaces the owner's adapter items with the payload list through setItems.
            case 24: {
                NoticeMessage message = (NoticeMessage) this.target;
                message.owner.adapter.setItems((List) this.payload);
                break;
            }
            // Appends at most 20 items from the payload to the adapter and signals one inserted
            // range starting at the old size. Example: 12 existing items and 35 results give items
            // 12 to 31 and a count of 20; 5 results give a count of 5; an empty list gives 0.
            case 25: {
                SearchAdapter adapter = ((NoticeMessage) this.target).owner.adapter;
                java.util.ArrayList items = (java.util.ArrayList) adapter.items;
                int start = items.size();
                int remaining = 20;
                int max = ((List) this.payload).size();
                int count = Math.min(max, remaining);
                items.addAll(((List) this.payload).subList(0, count));
                adapter.notifier.notifyInserted(start, count);
                break;
            }
            // Same append as kind 25: at most 20 payload items after the existing ones, with a
            // single insert notice for that range.
            case 26: {
                SearchAdapter adapter = ((NoticeMessage) this.target).owner.adapter;
                java.util.ArrayList items = (java.util.ArrayList) adapter.items;
                int start = items.size();
                int remaining = 20;
                int max = ((List) this.payload).size();
                int count = Math.min(max, remaining);
                items.addAll(((List) this.payload).subList(0, count));
                adapter.notifier.notifyInserted(start, count);
                break;
            }
            // Checks whether a candidate source matches the TMDB entry. It fetches the candidate's
            // detail, merges the year and actors into it, then checks episodes and supporting
            // hints, and posts the outcome with the year score to the main thread.
            case 27: {
                Vod candidate = (Vod) this.payload;
                Vod pending = SourceVerifyActivity.pendingVod;
                SourceVerifyActivity activity = (SourceVerifyActivity) this.target;

                activity.getClass();

                // Both flags start false. Any break out of the labelled block, whether from an
                // empty detail or an exception, leaves the final match false.
                boolean fallbackEpisode = false;
                boolean fallbackHint = false;

                fallback:
                {
                    String name;
                    int maxEpisodes = 0;
                    boolean movie;
                    try {
                        SiteViewModel request = activity.viewModel;
                        String siteKey = candidate.getSiteKey();
                        String id = candidate.getVodId();
                        request.getClass();
                        Result result = SiteViewModel.refreshDetail(siteKey, id);
                        // An empty detail list ends the check with no match, and the candidate
                        // keeps its own year and actors.
                        if (result.getList().isEmpty()) break fallback;

                        Vod resolved = (Vod) result.getList().get(0);

                        // The resolved year is copied onto the candidate before yearMatchScore runs,
                        // both in the hint check and at the end, so both see the refreshed year.
                        // Actors are only filled in when the candidate has none.
                        if (!resolved.getVodYear().isEmpty()) {
                            candidate.setVodYear(resolved.getVodYear());
                        }
                        if (candidate.getVodActor().isEmpty()
                                && !resolved.getVodActor().isEmpty()) {
                            candidate.setVodActor(resolved.getVodActor());
                        }

                        // The resolved name is preferred, and the candidate's name is used when
                        // the resolved one is empty; this name feeds both the episode pick and the
                        // title match.
                        name = resolved.getVodName().isEmpty()
                                ? candidate.getVodName() : resolved.getVodName();

                        // The most episodes on any one source is counted only for shows, not
                        // movies. A source with null episodes counts as 0.
                        movie = activity.tmdbRef.isMovie();
                        if (!movie) {
                            for (Flag flag : resolved.getVodFlags()) {
                                List episodes = flag.getEpisodes();
                                int size = (episodes == null) ? 0 : episodes.size();
                                if (size > maxEpisodes) maxEpisodes = size;
                            }
                        }

                        // a hit needs at least one source with a matching episode
                        for (Flag flag : resolved.getVodFlags()) {
                            List episodes = flag.getEpisodes();
                            if (EpisodeMatcher.pickEpisode(episodes, activity.tmdbRef, name) != null) {
                                fallbackEpisode = true;
                                break;
                            }
                        }
                    } catch (Throwable ignored) {
                        fallbackEpisode = false;
                        break fallback;
                    }

                    // movies need no further confirmation
                    if (movie) {
                        fallbackHint = true;
                        break fallback;
                    }

                    // Any of three hints is enough: a title or alias match, a year score of
                    // exactly 1, or at least 2 shared actors with a known season size no bigger
                    // than the largest source. Example: 3 shared actors, season of 10 and a source
                    // with 12 episodes gives a hint, while 3 shared actors with a largest source
                    // of 8 does not.
                    try {
                        boolean nameMatch = TitleNormalizer.matchesTitleOrAlias(name, activity.keyword, activity.tmdbRef.seasonTheme());
                        boolean yearMatch = (activity.yearMatchScore(candidate) == 1);
                        int actors = activity.tmdbRef.castOverlap(candidate.getVodActor());
                        int seasonEps = activity.tmdbRef.getSeasonEpisodeCount();
                        Pattern pattern = EpisodeMatcher.EPISODE_PATTERN;
                        if (nameMatch || yearMatch
                                || actors >= 2 && seasonEps > 0 && maxEpisodes >= seasonEps) {
                            fallbackHint = true;
                        }
                    } catch (Throwable ignored) {
                    }
                }

                // The result is a match only when both an episode hit and a hint were found.
                fallbackEpisode = fallbackHint && fallbackEpisode;
                // The year score is computed again after the merge, so the posted value reflects
                // any refreshed year, even when the detail fetch failed.
                int yearResult = activity.yearMatchScore(candidate);
                App.runOnMainThread(new GuardTask(activity, candidate, fallbackEpisode, yearResult));
                break;
            }

            // Passes the TMDB show from the payload's tertiary field and the season number from
            // the SourceInfo in its primary field to onShowLoaded.
            case 28: {
                WeakReference ctx = TmdbActivity.currentActivity;
                TmdbActivity activity = (TmdbActivity) this.target;
                activity.getClass();
                ComponentHolder loader = (ComponentHolder) this.payload;
                TmdbShow show = (TmdbShow) loader.tertiary;
                SourceInfo source = (SourceInfo) loader.primary;
                int seasonNum = source.seasonNumber;
                activity.onShowLoaded(show, seasonNum);
                break;
            }
            // Used for every kind with no branch above. It does nothing when the activity is
            // destroyed, in inline mode or finishing.
            default: {
                TmdbActivity activity = (TmdbActivity) this.target;
                TmdbShow show = (TmdbShow) this.payload;

                boolean shouldProceed = true;
                if (activity.destroyed) shouldProceed = false;
                if (activity.inlineMode) shouldProceed = false;
                if (activity.isFinishing()) shouldProceed = false;

                if (shouldProceed) {
                    boolean validData = true;
                    // A null show, null seasons or an empty season list is treated as invalid, and
                    // the activity is asked to postUpdate instead of loading.
                    if (show == null
                            || show.getSeasons() == null
                            || show.getSeasons().isEmpty()) {
                        validData = false;
                    }

                    if (validData) {
                        // The season comes from the intent extra "season", defaulting to 0 when
                        // the extra is absent.
                        String key = "season";
                        int defVal = 0;
                        int seasonNum = activity.getIntent().getIntExtra(key, defVal);
                        activity.onShowLoaded(show, seasonNum);
                    } else {
                        activity.postUpdate();
                    }
                }
                break;
            }
        }
    }
    /**
     * Runs on the thread started by kind 9. The lock field is cast to WifiManager.WifiLock here,
     * unlike kind 8, which casts it to a wake lock.
     */
    private void releaseWifiLock() {
        WakeLockHolder holder = (WakeLockHolder) this.target;
        AtomicBoolean flag = (AtomicBoolean) this.payload;
        synchronized (holder) {
            // The flag is checked again under the holder's monitor, and the lock is released only
            // if the flag is still set and the lock field is not null.
            if (flag.get()) {
                WifiManager.WifiLock lock = (WifiManager.WifiLock) holder.lock;
                if (lock != null) {
                    lock.release();
                }
            }
        }
    }
}
