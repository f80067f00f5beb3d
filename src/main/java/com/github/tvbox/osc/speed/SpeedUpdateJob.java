package com.github.tvbox.osc.speed;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.text.TextUtils;

import com.github.tvbox.osc.App;

import app.speed.SpeedCore;
import lifecycle.AppPrefs;

/**
 * Daily Speed maintenance: refreshes the subscription, override, geo resources and core in the
 * background while a network is up, so the next start of the core needs no downloads.
 */
public final class SpeedUpdateJob extends JobService {
    public static final int JOB_ID = 0x5EED;

    // The run in progress; a finish for older parameters is ignored.
    public JobParameters currentParams;
    public Thread worker;

    /** Schedules the job once a day with any network; without a subscription it is cancelled. */
    public static void scheduleMaintenance(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) return;
        if (TextUtils.isEmpty(AppPrefs.getSpeedSubscription())) {
            scheduler.cancel(JOB_ID);
            return;
        }
        scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(context, SpeedUpdateJob.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(24L * 60 * 60 * 1000)
                .build());
    }

    /** The job's own network when it has one, else the active network; null when offline. */
    public static Network findNetwork(Context context, JobParameters params) {
        if (params != null && params.getNetwork() != null) return params.getNetwork();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetwork();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        String sub = AppPrefs.getSpeedSubscription();
        Network network = findNetwork(this, params);
        if (TextUtils.isEmpty(sub) || network == null || !SpeedCore.updateStarted.compareAndSet(false, true)) {
            return false;
        }
        String override = AppPrefs.getSpeedOverride();
        String manifestUrl = AppPrefs.getSpeedManifestUrl();
        currentParams = params;
        worker = new Thread(() -> {
            try {
                SpeedCore.runBackgroundRefresh(sub, override, manifestUrl, network);
            } finally {
                SpeedCore.updateStarted.set(false);
                App.runOnMainThread(() -> finish(params));
            }
        }, "speed-maintenance");
        worker.start();
        return true;
    }

    public void finish(JobParameters params) {
        if (currentParams != params) return;
        currentParams = null;
        worker = null;
        jobFinished(params, false);
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Thread running = worker;
        // The refresh checks the interrupt flag between its steps and in every copy loop.
        if (running != null) running.interrupt();
        currentParams = null;
        worker = null;
        return true;
    }
}
