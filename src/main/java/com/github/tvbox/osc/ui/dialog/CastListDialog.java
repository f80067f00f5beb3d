package com.github.tvbox.osc.ui.dialog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.base.a3;
import androidx.base.p;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.App;
import com.github.tvbox.osc.base.BaseActivity;
import com.github.tvbox.osc.bean.CastDevice;
import com.github.tvbox.osc.bean.CastVideo;
import com.github.tvbox.osc.ui.adapter.CastDevicesAdapter;
import com.github.tvbox.osc.util.DLNACastHelper;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobSupport;

/**
 * Searches for DLNA devices on the local network and casts the video to the chosen one.
 */
public class CastListDialog extends CenterPopupView {

    /**
     * Called after the cast command has been sent successfully.
     */
    public interface OnCastStartedListener {
        void onCastStarted(CastDevice device, CastVideo video);
    }

    public final CastVideo video;
    public final OnCastStartedListener listener;

    public TextView subtitleText;
    public TextView errorDetailText;
    public View loadingView;
    public View emptyView;
    public View errorView;
    public RecyclerView recyclerView;
    public View refreshButton;

    public CastDevicesAdapter adapter;

    /** LinkedHashMap to keep insertion order */
    public final LinkedHashMap<String, CastDevice> devices = new LinkedHashMap<>();

    /**
     * Runs the timeout on the UI thread, so the views can be touched there, and every
     * removeCallbacks call here cancels the same queued runnable.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** runs when the search times out */
    public final p timeoutRunnable = new p(this, 9);

    /**
     * Kept so a running search or cast can be cancelled on refresh or dismiss. Each is set to null
     * after cancelling, so it is never cancelled twice.
     */
    public Job searchJob;
    public Job castJob;
    /** when set, search results no longer update the list */
    public boolean searching;
    /** true once the dialog is dismissed; stops stale callbacks from touching views */
    public boolean dismissed;

    /** whether this dialog holds a reference on the shared MulticastLock */
    public boolean multicastLockHeld;

    public CastListDialog(BaseActivity activity, CastVideo video,
            OnCastStartedListener listener) {
        super(activity);
        this.video = video;
        this.listener = listener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_cast;
    }

    @Override
    public final void o() {
        // Make sure the DLNA helper is initialised before searching
        DLNACastHelper.init(App.getInstance());
        subtitleText = findViewById(R.id.tv_subtitle);
        errorDetailText = findViewById(R.id.tv_error_detail);
        loadingView = findViewById(R.id.state_loading);
        emptyView = findViewById(R.id.state_empty);
        errorView = findViewById(R.id.state_error);
        recyclerView = findViewById(R.id.rv);
        refreshButton = findViewById(R.id.btn_refresh);
        View closeButton = findViewById(R.id.btn_close);

        closeButton.setOnClickListener(new a3(this, 0));
        refreshButton.setOnClickListener(new a3(this, 1));

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CastDevicesAdapter(CastDevicesAdapter.DIFF_CALLBACK);
        recyclerView.setAdapter(adapter);
        adapter.b = new DeviceClickListener(this);

        // Auto search as soon as the dialog is opened
        startSearch();
    }

    /** Cancel running jobs and release the multicast lock on dismiss (to avoid stale callbacks) */
    @Override
    public final void p() {
        // Set first so that callbacks arriving while jobs are being cancelled already return
        // early.
        dismissed = true;
        handler.removeCallbacks(timeoutRunnable);
        if (searchJob != null) {
            ((JobSupport) searchJob).cancel(null);
            searchJob = null;
        }
        if (castJob != null) {
            ((JobSupport) castJob).cancel(null);
            castJob = null;
        }
        // The flag keeps the shared count balanced: one release per acquire, even if dismissal
        // runs more than once.
        if (multicastLockHeld) {
            // Drop the reference acquired in startSearch; the lock is released when the count reaches 0
            DLNACastHelper.release();
            multicastLockHeld = false;
        }
    }

    /**
     * Initiates a search (also called from the refresh button)
     */
    public final void startSearch() {
        // Drop the previous round's timeout and job before anything else, so neither can update
        // the list of the new round.
        handler.removeCallbacks(timeoutRunnable);
        if (searchJob != null) {
            ((JobSupport) searchJob).cancel(null);
            searchJob = null;
        }
        // Clear the playing marker and the devices of the previous round
        adapter.playingDeviceId = null;
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        // Accept results again; a failed cast also clears this flag.
        searching = false;
        devices.clear();
        boolean online = true; // treat the unknown as online, to avoid blocking the search
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no ConnectivityManager the search still proceeds as online.
            if (cm != null) {
                Network network = cm.getActiveNetwork();
                if (network != null) {
                    NetworkCapabilities nc = cm.getNetworkCapabilities(network);
                    // Wi-Fi and Ethernet count as online; any other transport only if it isn't cellular
                    online = nc != null && (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            || nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                            || !nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));
                } else {
                    online = false; // no active network
                }
            }
        } catch (Throwable ignored) {
            // unknown network state, cannot determine whether online: let the search proceed
        }
        // When offline, show the error state without taking the lock or starting a job, and leave
        // refresh enabled so the user can retry.
        if (!online) {
            refreshButton.setEnabled(true);
            subtitleText.setText("搜索出错");
            errorDetailText.setText(TextUtils.isEmpty("DLNA 投屏需要 Wi-Fi 或有线网络，请连入家庭局域网后重试") ? "网络异常或多播被禁用，请检查 Wi-Fi 后重试" : "DLNA 投屏需要 Wi-Fi 或有线网络，请连入家庭局域网后重试");
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            return;
        }

        // Hold the shared MulticastLock while the dialog is open so multicast discovery packets are received
        if (!multicastLockHeld) {
            DLNACastHelper.acquire(App.getInstance());
            multicastLockHeld = true;
        }
        // Refresh stays disabled while searching and is enabled again once at least one device is
        // found.
        refreshButton.setEnabled(false);
        subtitleText.setText("正在搜索附近设备…");
        loadingView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);

        handler.removeCallbacks(timeoutRunnable);
        // Exactly one timeout is pending per round. It fires 8000 ms (8 s) after the search starts
        // unless a device arrives first.
        handler.postDelayed(timeoutRunnable, 8_000);

        searchJob = DLNACastHelper.searchDevices(new DLNACastHelper.DeviceSearchCallback() {
            @Override
            public void onDevicesFound(List<CastDevice> newDevices) {
                // Ignore results that arrive after dismissal or once list updates are stopped
                if (dismissed || searching) return;
                // Keyed by id, so a device reported again replaces its entry but keeps its first
                // position. The list shows no duplicates and keeps a stable order across batches.
                for (CastDevice d : newDevices) {
                    devices.put(d.getId(), d);
                }
                // An empty batch with nothing found earlier leaves the loading state and the
                // pending timeout untouched.
                if (devices.isEmpty()) {
                    // Nothing found yet; keep waiting for further results or the timeout
                    return;
                }
                // The first non-empty batch cancels the timeout. Later batches still refresh the
                // list.
                handler.removeCallbacks(timeoutRunnable);
                // A snapshot, so later puts into the map never change the list the adapter already
                // holds.
                List<CastDevice> displayList = new ArrayList<>(devices.values());

                refreshButton.setEnabled(true);
                subtitleText.setText("已找到 " + displayList.size() + " 台设备 · 轻触选择投屏");
                adapter.submitList(Collections.unmodifiableList(displayList), null);
                loadingView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
            }
        });
    }

}
