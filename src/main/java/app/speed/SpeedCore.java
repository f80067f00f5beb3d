package app.speed;

import app.context.ContextProvider;
import app.log.Logger;
import app.network.ManagerHolder;
import app.playback2.BackgroundRefreshTask;
import app.playback2.ThrottleState;
import app.server.AppServer;
import app.settings.RefreshTask;
import app.sorting.FileComparator;
import app.util.OperatorUrlUtils;
import app.util.ProxyManager;
import app.util.Toast;

import android.net.Network;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.speed.SpeedUpdateJob;
import com.github.tvbox.osc.util.OkGoHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import lifecycle.AppPrefs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 托管 mihomo 核心：下载核心、订阅与 geo 资源，生成配置，启动进程并通过控制器接口访问它。
 */
public abstract class SpeedCore {

    /**
     * Local listening ports. The HTTP, mixed and SOCKS ports are published by `stateJson`, and
     * `CONTROL_PORT` is the controller API. `callController` and `isSpeedProxy` repeat 8893 and
     * 8890 as literals, so a port change has to be made in those strings as well.
     */
    private static final int PROXY_PORT = 8891;
    private static final int MIXED_PORT = 8892;
    private static final int SOCKS_PORT = 8890;
    private static final int CONTROL_PORT = 8893;
    /**
     * `isProxyActive`, `bindProxy` and `isSpeedProxy` compare the proxy preference against this
     * exact text, so it has to stay equal to `PROXY_PORT` on the loopback address.
     */
    private static final String HTTP_PROXY_URL = "http://127.0.0.1:8891";
    /**
     * Tag used when no other tag can be resolved. `resolveLatestArtifact` uses it when the
     * requested tag normalizes to empty, and `fallbackArtifact` pins its per-ABI checksums to it.
     * If this tag changes without new checksums there, the pinned core would fail
     * `verifyArtifact`.
     */
    private static final String FALLBACK_VERSION = "v1.19.32";
    /**
     * Byte caps passed to `readLimited`, `copyLimited`, `sha256Hex` and `verifyArtifact`; a stream
     * that goes past its cap raises `IOException`. The sizes are 16 MiB for YAML, JSON and
     * metadata, 128 MiB for the core binary, 256 MiB for geo resources and legacy copies, and 64
     * KiB for the subscription freshness check.
     */
    private static final long MAX_CONFIG_BYTES = 16 * 1024 * 1024;
    private static final long MAX_CORE_BYTES = 128 * 1024 * 1024;
    private static final long MAX_RESOURCE_BYTES = 256 * 1024 * 1024;
    private static final long MAX_META_BYTES = 64 * 1024;

    /**
     * Held while the code reads and then changes `state`, while `stopProcess` takes `coreProcess`,
     * and while either pending-action list is touched. Fields that are only read or written on
     * their own rely on `volatile` instead.
     */
    public static final Object lock = new Object();
    /**
     * Per-thread overrides for one background refresh. `runBackgroundRefresh` sets the network and
     * source overrides and clears these three in its finally block. With a `Network` set,
     * connections are bound to it without a proxy and `loadManifest` keeps its result in
     * `manifestCache`, so one refresh fetches the manifest at most once.
     */
    public static final ThreadLocal<Network> networkOverride = new ThreadLocal<>();
    public static final ThreadLocal<String> sourceOverride = new ThreadLocal<>();
    public static final ThreadLocal<ReleaseManifest> manifestCache = new ThreadLocal<>();
    public static final ThreadLocal<Boolean> inReleaseListing = new ThreadLocal<>();
    /**
     * `start()` consumes `restartRequested` with `getAndSet`, so the flag forces only the next
     * start. `updateStarted` lets `ensureFreshResources` schedule a single `BackgroundRefreshTask`
     * until the flag is cleared again.
     */
    public static final AtomicBoolean restartRequested = new AtomicBoolean(false);
    public static final AtomicBoolean cancelRequested = new AtomicBoolean(false);
    public static final AtomicBoolean updateStarted = new AtomicBoolean(false);
    /**
     * Posted on the main thread 10 s after `start()` either reaches running or fails.
     * `restartCore` and `setEnabled(false)` cancel it before stopping the process.
     */
    public static final RefreshTask delayedTask = new RefreshTask(9);


    /**
     * Values of `state`. `stateJson` maps each one to a lowercase name; `isBusy` and `beginStart`
     * treat downloading, starting, and running with `forceRefresh` set as busy.
     */
    public static final int STATE_STOPPED = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_STARTING = 3;
    public static final int STATE_RUNNING = 4;
    public static final int STATE_ERROR = 5;

    /**
     * Volatile, so UI and controller readers can poll it without taking `lock`. Writers that
     * depend on the previous value change it under `lock`.
     */
    public static volatile int state = STATE_STOPPED;

    /**
     * Set by `start()` right after the process launches. `stopProcess` takes and nulls it under
     * `lock`, so two concurrent stops cannot both destroy the same process.
     */
    public static volatile Process coreProcess;


    /**
     * Set while a background resource or subscription refresh runs. `statusText` shows them only
     * when `state` is stopped.
     */
    public static volatile boolean resourceUpdating;
    public static volatile boolean subscriptionUpdating;
    /**
     * Set by `refreshSubscription`. `start()` passes it to `loadSubscription` and clears it only
     * after the load succeeds, so a failed load forces the download again on the next start.
     */
    public static volatile boolean forceSubscription;
    /**
     * Set by `beginStart` for an upstream request. `prepareCore` then resolves the core through
     * `resolveLatestArtifact` instead of the manifest or mirror, and resets the flag after a
     * successful install.
     */
    public static volatile boolean directLookup;
    /**
     * Incremented on every start that reaches running; the new number is handed to the
     * `SpeedWarmupTask` of that start.
     */
    public static volatile int startCount;
    public static volatile long lastCheckedAt;
    /**
     * Time of the last switch to starting, or of the last start failure.
     */
    public static volatile long startedAt;
    /**
     * Bytes written so far by `copyWithProgress` for the current download; `setDownloadProgress`
     * resets it to 0.
     */
    public static volatile long downloadedBytes;
    /**
     * True only between `bindProxy` and `unbindProxy`. While it is false, a running core is
     * reported as warm-up and `isProxyActive` is false.
     */
    public static volatile boolean proxyEnabled;


    /**
     * Set by `saveSources` when a source URL changes and cleared at the end of a successful
     * `prepareCore`. While it is set, `setEnabled(true)` on an already enabled core restarts it
     * instead of just starting it.
     */
    public static volatile boolean configDirty;


    /**
     * Message of the last start failure, shown by `statusText` and `stateJson`; cleared on success
     * and on stop.
     */
    public static volatile String lastError = "";
    /**
     * -1 means the download size is unknown. `copyWithProgress` computes a percentage only when
     * this is positive.
     */
    public static volatile long downloadTotal = -1L;
    /**
     * Percentage from 0 to 100, or -1 while the size is unknown or no download is running.
     */
    public static volatile int downloadProgress = -1;
    public static volatile String downloadLabel = "";
    public static volatile String coreVersion = "";
    public static volatile String coreDate = "";
    /**
     * Revision computed by `computeRevision` during the last start.
     */
    public static volatile String maintenanceRevision = "";

    /**
     * Proxy preference that was in effect before `bindProxy`; `unbindProxy` restores it. It stays
     * empty when the earlier value was itself one of the speed proxies, so a speed proxy is never
     * restored.
     */
    public static volatile String previousProxy = "";

    /**
     * Request set by `beginStart`: a normalized tag, and either a direct download URL or empty.
     * `prepareCore` reads both and clears them only after a successful install.
     */
    public static volatile String requestedVersion = "";
    public static volatile String requestedSource = "";
    /**
     * Set by `beginStart`. While it is set, `prepareCore` ignores the installed core and skips the
     * daily check, and a running core counts as busy. `prepareCore` clears it after a successful
     * install.
     */
    public static volatile boolean forceRefresh;
    public static volatile String resourceError = "";
    public static volatile String subscriptionError = "";
    /**
     * Both lists are drained as snapshots under `lock` and run on the main thread. Start actions
     * run whenever a start attempt ends or the core is disabled; proxy actions run only once
     * `isProxyActive` holds.
     */
    public static final ArrayList<Runnable> pendingStartActions = new ArrayList<>();
    public static final ArrayList<Runnable> pendingProxyActions = new ArrayList<>();
    public static volatile String lastMessage = "";
    /**
     * Group names that `proxiesJson` puts first, in this order.
     */
    public static volatile ArrayList<String> groupOrder = new ArrayList<>();
    public static volatile String lastDetail = "";
    // The first "select" group of the running config and its selected node (see ClashConfigs).
    public static volatile String primaryGroup = "";
    public static volatile String selectedNode = "";

    /**
     * Base URL of an HTML directory mirror with one folder per release tag. `listReleases` parses
     * this page; `resolveArtifact` appends a URL-encoded tag and an asset name and parses those
     * pages with the patterns below.
     */
    private static final String MIHOMO_MIRROR = "https://mirror.example/%E5%B8%B8%E7%94%A8%E5%B7%A5%E5%85%B7/%E7%9C%8B%E7%9C%8B%E5%A4%96%E9%9D%A2%E7%9A%84%E4%B8%96%E7%95%8C/mihomo/";
    /**
     * Group 2 is the last path segment of a release folder link, which `listReleases` URL-decodes
     * into a tag.
     */
    public static final Pattern releaseDirPattern = Pattern.compile("href=\"([^\"]*/mihomo/([^\"/]+)/)\"");
    /**
     * Group 1 is the link of an Android gzip asset folder, without its trailing slash;
     * `resolveArtifact` takes the text after the last '/' as the asset name.
     */
    public static final Pattern assetPattern = Pattern.compile("href=\"([^\"]*mihomo-android-[^\"]+[.]gz)/\"");
    /**
     * Captures a host-relative path starting with /down/; `resolveArtifact` prefixes it with the
     * mirror's scheme and host to get the real download URL.
     */
    public static final Pattern downloadLinkPattern = Pattern.compile("href=\"(/down/[^\"]+)\"");

    /**
     * All three conditions are needed: if the proxy preference was changed elsewhere, the proxy
     * counts as inactive even though the core runs and `proxyEnabled` is set.
     */
    public static boolean isProxyActive() {
        return state == STATE_RUNNING && proxyEnabled
                && HTTP_PROXY_URL.equals(AppPrefs.getProxy());
    }


    /**
     * The check and the enqueue happen under the same `lock` that `runPendingProxyActions` drains
     * under. An action is therefore either run now or left in the queue for the next drain, never
     * lost between the two. It always runs on the main thread, outside the lock.
     */
    public static void runWhenProxyActive(Runnable action) {
        boolean active;
        synchronized (lock) {
            active = isProxyActive();
            if (!active) {
                pendingProxyActions.add(action);
            }
        }
        if (active) {
            App.runOnMainThread(() -> action.run());
        }
    }


    /**
     * Does nothing while the proxy is inactive, so queued actions keep waiting. Otherwise it
     * copies and clears the list under `lock`, so actions queued during the run wait for the next
     * drain, and posts each one to the main thread.
     */
    public static void runPendingProxyActions() {
        ArrayList<Runnable> actions;
        synchronized (lock) {
            if (!isProxyActive()) {
                return;
            }
            actions = new ArrayList<>(pendingProxyActions);
            pendingProxyActions.clear();
        }
        for (Runnable action : actions) {
            App.runOnMainThread(() -> action.run());
        }
    }

    /**
     * The token is URL-encoded with `Uri.encode`. `controlToken` creates it the first time it is
     * requested.
     */
    public static String controlUrl() {
        return AppServer.server.getAddress(false) + "/speed?token=" + Uri.encode(controlToken());
    }

    /**
     * Example: label "subscription" with progress 40 gives "downloading subscription 40%"; with
     * progress -1 the percentage is left out, and with an empty label only "downloading" remains.
     * The default branch covers stopped, and a running refresh takes precedence over the enabled
     * flag.
     */
    public static String statusText() {
        return switch (state) {
            case STATE_DOWNLOADING -> "downloading" + (downloadLabel.isEmpty() ? "" : " " + downloadLabel)
                    + (downloadProgress >= 0 ? " " + downloadProgress + "%" : "");
            case STATE_STARTING -> "starting";
            case STATE_RUNNING -> proxyEnabled ? "running : 8891" : "warm-up : 8891";
            case STATE_ERROR -> "error : " + lastError;
            default -> resourceUpdating ? "updating resources"
                    : subscriptionUpdating ? "updating subscription"
                    : AppPrefs.isSpeedEnabled() ? "stopped" : "off";
        };
    }

    /**
     * Each field is read on its own without `lock`, so one snapshot can mix values from different
     * moments. The local variable `state` shadows the static field, which is why the switch reads
     * `SpeedCore.state`.
     */
    public static String stateJson() {
        JsonObject state = new JsonObject();
        state.addProperty("enabled", AppPrefs.isSpeedEnabled());
        state.addProperty("state", switch (SpeedCore.state) {
            case STATE_STOPPED -> "stopped";
            case STATE_DOWNLOADING -> "downloading";
            case STATE_STARTING -> "starting";
            case STATE_RUNNING -> "running";
            case STATE_ERROR -> "error";
            default -> throw new NullPointerException();
        });
        // Unlike `isProxyActive`, this checks the enabled setting instead of comparing the proxy
        // preference with the local URL.
        state.addProperty("proxyActive", proxyEnabled && AppPrefs.isSpeedEnabled()
                && SpeedCore.state == STATE_RUNNING);
        state.addProperty("status", statusText());
        state.addProperty("mixedPort", MIXED_PORT);
        state.addProperty("httpPort", PROXY_PORT);
        state.addProperty("socksPort", SOCKS_PORT);
        state.addProperty("controlPort", CONTROL_PORT);
        state.addProperty("mode", "rule");
        state.addProperty("coreVersion", coreVersion.isEmpty() ? "unknown" : coreVersion);
        state.addProperty("coreDate", coreDate.isEmpty() ? "unknown" : coreDate);
        state.addProperty("downloadLabel", downloadLabel);
        state.addProperty("downloadProgress", downloadProgress);
        state.addProperty("downloadBytes", downloadedBytes);
        state.addProperty("downloadTotal", downloadTotal);
        state.addProperty("resourceUpdating", resourceUpdating);
        state.addProperty("resourceUpdatedAt", resourceUpdatedAt());
        state.addProperty("subscriptionUpdating", subscriptionUpdating);
        state.addProperty("subscriptionUpdatedAt", subscriptionUpdatedAt());
        if (!resourceError.isEmpty()) state.addProperty("resourceError", resourceError);
        if (!subscriptionError.isEmpty()) state.addProperty("subscriptionError", subscriptionError);
        state.addProperty("controlUrl", controlUrl());
        String trace;
        // Events are copied while holding `ThrottleState.lock`. Each event line is followed by its
        // detail line when the detail is non-empty, and the lines are joined with newlines.
        synchronized (ThrottleState.lock) {
            ArrayDeque<String> events = ThrottleState.events;
            if (events.isEmpty()) {
                trace = "";
            } else {
                ArrayList<String> lines = new ArrayList<>();
                for (String event : events) {
                    lines.add(event);
                    String detail = (String) ThrottleState.details.get(event);
                    if (detail != null && !detail.isEmpty()) {
                        lines.add(detail);
                    }
                }
                trace = TextUtils.join("\n", lines);
            }
        }
        state.addProperty("playbackTrace", trace);
        if (!lastError.isEmpty()) {
            state.addProperty("error", lastError);
        }
        return state.toString();
    }

    /**
     * Same condition `beginStart` uses to refuse a new request, so a forced refresh that is still
     * finishing on a running core also counts as busy.
     */
    public static boolean isBusy() {
        return state == STATE_DOWNLOADING || state == STATE_STARTING
                || (state == STATE_RUNNING && forceRefresh);
    }

    /**
     * A null label becomes empty. A total of 0 or less means unknown and sets progress to -1; a
     * positive total starts progress at 0.
     */
    public static void setDownloadProgress(long total, String label) {
        downloadLabel = label == null ? "" : label;
        downloadedBytes = 0;
        downloadTotal = total;
        downloadProgress = total > 0 ? 0 : -1;
    }

    /**
     * A null source becomes empty and surrounding whitespace is removed. This is never an upstream
     * lookup; see `beginStart` for the busy rule and the boolean result.
     */
    public static boolean requestStart(String version, String source) {
        return beginStart(version, source == null ? "" : source.trim(), false);
    }

    /**
     * Performs one full start on the calling thread, which blocks on network, files, the process
     * and controller polling. It prepares the core and resources, builds config.yaml from the
     * subscription and the override, launches the process and waits for the controller. Every
     * outcome ends in running or error, or in stopped when the core is disabled, and
     * `pendingStartActions` is drained in each case.
     */
    public static void start() {
        // Consumed before the enabled check, so a restart request left over while disabled cannot
        // force some later start.
        boolean forcedStart = restartRequested.getAndSet(false);
        if (!AppPrefs.isSpeedEnabled()) {
            state = STATE_STOPPED;
            runPendingStartActions();
            return;
        }
        if (forcedStart) inReleaseListing.set(Boolean.TRUE);
        // Clears progress left by an earlier download so that `statusText` does not show stale
        // numbers while `prepareCore` decides whether to download at all.
        downloadedBytes = 0;
        downloadTotal = -1;
        downloadProgress = -1;
        downloadLabel = "";
        try {
            File dir = filesDirectory();
            dir.mkdirs();
            // Snapshot of `forceRefresh`; `prepareCore` clears the field itself once the requested
            // core is installed.
            boolean force = forceRefresh;
            File binary = prepareCore(dir, requestedVersion, force);
            File runtime = new File(dir, "config.yaml");
            boolean forceSubscription = SpeedCore.forceSubscription;
            String sub = AppPrefs.getSpeedSubscription();
            // Falls back to the cached subscription.yaml, or to an older config.yaml when no
            // subscription.yaml exists, if the URL is empty or the download fails. An empty result
            // means there is nothing to run.
            String subYaml = loadSubscription(new File(dir, "subscription.yaml"), sub, forceSubscription);
            SpeedCore.forceSubscription = false;
            subscriptionError = "";
            if (TextUtils.isEmpty(subYaml)) {
                throw new IOException("speed_sub is empty and no cached config exists");
            }
            File overrideFile = refreshOverrideFile(dir);

            // `stopProcess` waits for the old core to exit, so the old process is gone before the
            // new one tries to listen on the same ports.
            stopProcess();
            Process started;
            // The YAML is read again from disk while holding the directory lock, because a
            // background refresh holding the same lock may have replaced subscription.yaml since
            // `loadSubscription` returned. The override is applied on top of the subscription
            // content.
            try (CacheDirLock ignored = new CacheDirLock(dir)) {
                File subFile = new File(dir, "subscription.yaml");
                if (subFile.isFile()) subYaml = readLimited(new FileInputStream(subFile), MAX_CONFIG_BYTES);
                if (overrideFile != null && overrideFile.isFile()) {
                    String overrideYaml = readLimited(new FileInputStream(overrideFile), MAX_CONFIG_BYTES);
                    if (!TextUtils.isEmpty(overrideYaml)) subYaml = ClashConfigs.applyOverride(subYaml, overrideYaml);
                }
                // A configuration with no domestic DNS gets public CN DNS appended for DIRECT outbounds.
                String runnableYaml = ClashConfigs.ensureFallbackDns(subYaml);
                if (!runnableYaml.equals(subYaml)) {
                    Logger.info("SpeedCore: dns has no domestic resolver, appended public CN dns for DIRECT outbounds");
                }
                // The control token is also what `callController` sends as its bearer value, which
                // is what `isControllerReady` checks below.
                writeFileAtomically(runtime, ClashConfigs.buildRuntimeConfig(runnableYaml, controlToken()));
                // The revision file is rewritten only when its content changes;
                // `ensureFreshResources` compares against it to decide whether maintenance is due.
                String revision = computeRevision(dir);
                File revisionFile = new File(dir, "speed-maintenance.revision");
                if (!revision.equals(readTextFile(revisionFile))) {
                    writeFileAtomically(revisionFile, revision);
                }
                maintenanceRevision = revision;
                ReleaseAsset coreMeta = readCoreMeta(dir);
                if (coreMeta != null) {
                    recordCoreVersion(binary, coreMeta);
                }
                // The second argument `false` makes the binary executable for all users, not only
                // for its owner.
                binary.setExecutable(true, false);
                // Switched to starting under `lock` so that `startCore` and `beginStart`, which
                // check `state` under the same lock, see the core as busy from here on.
                synchronized (lock) {
                    state = STATE_STARTING;
                    startedAt = System.currentTimeMillis();
                }
                // The core is given the files directory as its home (-d) and the generated runtime
                // file as its config (-f). Standard error is merged into standard output, and both
                // are appended to speed.log.
                ProcessBuilder builder = new ProcessBuilder(binary.getAbsolutePath(), "-d", dir.getAbsolutePath(), "-f", runtime.getAbsolutePath());
                builder.directory(dir);
                builder.redirectErrorStream(true);
                // The core's output is appended to speed.log.
                File log = new File(dir, "speed.log");
                builder.redirectOutput(ProcessBuilder.Redirect.appendTo(log));
                started = builder.start();
                coreProcess = started;
            }
            // Waits at most 30 rounds; each round costs one controller probe of up to 1200 ms plus
            // a 300 ms sleep. If the process exits, `exitValue()` returns, the loop breaks and the
            // start fails with the port message.
            for (int i = 0; i < 30; i++) {
                try {
                    started.exitValue();
                    break;
                } catch (IllegalThreadStateException notExited) {
                    // Reaching running drains waiting start actions and launches `SpeedWarmupTask`
                    // with this start's number. `ensureFreshResources` then schedules any
                    // maintenance, and returns immediately when nothing is stale.
                    if (isControllerReady()) {
                        state = STATE_RUNNING;
                        lastError = "";
                        runPendingStartActions();
                        App.runOnMainThreadDelayed(delayedTask, 10000);
                        Toast.show("Speed 运行中 · 预热中…");
                        Logger.info("SpeedCore: core up on ports " + MIXED_PORT + "/" + PROXY_PORT + "/" + SOCKS_PORT + ", warming up");
                        final int myStart = ++startCount;
                        Thread activation = new Thread(new SpeedWarmupTask(myStart), "speed-proxy-activation");
                        activation.setDaemon(true);
                        activation.start();
                        ensureFreshResources();
                        return;
                    }
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException interrupted) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
            throw new IOException("core did not expose controller on " + CONTROL_PORT);
        } catch (Throwable t) {
            stopProcess();
            unbindProxy();
            lastError = t.getMessage() == null ? t.getClass().getSimpleName() : t.getMessage();
            state = STATE_ERROR;
            startedAt = System.currentTimeMillis();
            runPendingStartActions();
            updateProxyBinding();
            App.runOnMainThreadDelayed(delayedTask, 10000);
            Toast.show("Speed 启动失败: " + lastError);
            Logger.error("SpeedCore: start failed", t);
        } finally {
            // Clears the listing flag that a forced start set, so a pooled thread does not carry
            // it into its next task.
            inReleaseListing.remove();
        }
    }

    /**
     * With the core enabled, the forced subscription fetch happens inside a forced restart.
     * Otherwise a background `RefreshTask` is queued, unless `subscriptionUpdating` shows one is
     * already running.
     */
    public static void refreshSubscription() {
        forceSubscription = true;
        subscriptionError = "";
        if (AppPrefs.isSpeedEnabled()) {
            restartRequested.set(true);
            restartCore();
            return;
        }
        if (!subscriptionUpdating) {
            subscriptionUpdating = true;
            App.runOnBackground(new RefreshTask(12));
        }
    }

    /**
     * `active` is read before this call changes anything, so it tells whether the core was already
     * enabled. The TMDB mode is set to "enabled" when switching on. When switching off, it is
     * handed back to `AppPrefs.setTmdbMode` from the value read under the key
     * tmdb_mode_before_speed, when that value is non-empty.
     */
    public static void setEnabled(boolean enabled) {
        boolean active = AppPrefs.isSpeedEnabled();
        if (enabled && TextUtils.isEmpty(com.bumptech.glide.d_2.D("tmdb_mode_before_speed", ""))) {
            com.bumptech.glide.d_2.M(AppPrefs.getTmdbMode(), "tmdb_mode_before_speed");
        }
        if (enabled) {
            AppPrefs.setTmdbMode("enabled");
        }
        com.bumptech.glide.d_2.M(enabled, "speed_enabled");
        if (!enabled) {
            String previous = com.bumptech.glide.d_2.D("tmdb_mode_before_speed", "");
            if (!TextUtils.isEmpty(previous)) {
                AppPrefs.setTmdbMode(previous);
                com.bumptech.glide.d_2.P("tmdb_mode_before_speed");
            }
        }
        // Switching on an already enabled core whose sources changed restarts it so the new config
        // is used. In every other case `startCore` runs, which does nothing when a start is
        // already in progress or the core is running.
        if (enabled) {
            if (active && configDirty) restartCore(); else startCore();
            return;
        }
        // Switching off cancels the delayed task, stops the process, restores the earlier proxy,
        // drains waiting start actions and resets the progress fields. `updateProxyBinding` runs
        // last so it sees the stopped state.
        App.cancelMainThread(delayedTask);
        stopProcess();
        unbindProxy();
        synchronized (lock) {
            state = STATE_STOPPED;
            lastError = "";
        }
        runPendingStartActions();
        downloadedBytes = 0;
        downloadTotal = -1;
        downloadProgress = -1;
        downloadLabel = "";
        updateProxyBinding();
    }

    /**
     * Null values become empty strings and whitespace is trimmed before comparing with the stored
     * values. Only a real change marks the config dirty and schedules maintenance. While the core
     * is off, `ensureFreshResources` is asked to refresh the caches right away.
     */
    public static void saveSources(String subscriptionUrl, String overrideUrl) {
        String sub = subscriptionUrl == null ? "" : subscriptionUrl.trim();
        String override = overrideUrl == null ? "" : overrideUrl.trim();
        boolean changed = !TextUtils.equals(sub, AppPrefs.getSpeedSubscription())
                || !TextUtils.equals(override, AppPrefs.getSpeedOverride());
        com.bumptech.glide.d_2.M(sub, "speed_sub");
        com.bumptech.glide.d_2.M(override, "speed_override");
        if (changed) {
            configDirty = true;
            SpeedUpdateJob.scheduleMaintenance(ContextProvider.get());
            if (!AppPrefs.isSpeedEnabled()) {
                ensureFreshResources();
            }
        }
    }

    public static String proxiesJson() {
        String response = callController("/proxies", 4000, "GET", null);
        // Without a preferred order, or with an empty reply, the controller text is returned
        // unchanged.
        if (groupOrder.isEmpty() || TextUtils.isEmpty(response)) return response;
        try {
            JsonElement parsed = JsonParser.parseString(response);
            if (!parsed.isJsonObject()) return response;
            JsonElement section = parsed.getAsJsonObject().get("proxies");
            if (section == null || !section.isJsonObject()) return response;
            JsonObject proxies = section.getAsJsonObject();
            JsonObject sorted = new JsonObject();
            // The reply is rebuilt as preferred groups first, then the rest in controller order,
            // with GLOBAL last. Example: groupOrder [B, A] and proxies {GLOBAL, A, X, B} give {B,
            // A, X, GLOBAL}. Any parse problem returns the raw reply, including error JSON from
            // `callController`.
            for (String name : groupOrder) {
                JsonElement item = proxies.remove(name);
                if (item != null) sorted.add(name, item);
            }
            JsonElement global = proxies.remove("GLOBAL");
            for (Map.Entry<String, JsonElement> item : proxies.entrySet()) {
                sorted.add(item.getKey(), item.getValue());
            }
            if (global != null) sorted.add("GLOBAL", global);
            JsonObject result = new JsonObject();
            result.add("proxies", sorted);
            return result.toString();
        } catch (Throwable t) {
            return response;
        }
    }

    /**
     * Both arguments are required. The name is JSON-encoded with Gson, so quotes and backslashes
     * in it are escaped, and the group is URL-encoded into the path. The foreign probe runs after
     * the PUT whatever its result.
     */
    public static String selectProxy(String group, String name) {
        if (TextUtils.isEmpty(group) || TextUtils.isEmpty(name)) return errorJson("group and name are required");
        String body = "{\"name\":" + App.instance.gson.toJson(name) + "}";
        String result = callController("/proxies/" + urlEncode(group), 6000, "PUT", body);
        ForeignProbe.instance.probeControllerForeign();
        return result;
    }

    /**
     * Asks the controller to test every member of the group against the fixed URL with a timeout
     * of 8000 ms. The HTTP timeout of 12000 ms is longer, so the controller can still answer after
     * its own test times out.
     */
    public static String groupDelayJson(String group) {
        if (TextUtils.isEmpty(group)) return errorJson("group is required");
        String url = "/group/" + urlEncode(group) + "/delay"
                + "?url=" + urlEncode("http://www.gstatic.com/generate_204") + "&timeout=8000";
        return callController(url, 12000, "GET", null);
    }

    /**
     * The name is resolved against the files directory. Content is read as UTF-8 up to 16 MiB, and
     * any failure becomes an error JSON instead of an exception.
     */
    public static String readFileJson(String name) {
        try {
            File file = new File(filesDirectory(), name);
            if (!file.isFile()) return errorJson(name + " not found");
            JsonObject result = new JsonObject();
            result.addProperty("name", name);
            result.addProperty("bytes", file.length());
            result.addProperty("content", readLimited(new FileInputStream(file), MAX_CONFIG_BYTES));
            return result.toString();
        } catch (Throwable t) {
            return errorJson(errorMessage(t));
        }
    }

    /**
     * Unlike `setEnabled(false)`, this leaves `pendingStartActions` queued so they run when the
     * new start ends. It starts again only when the core is still enabled.
     */
    public static void restartCore() {
        App.cancelMainThread(delayedTask);
        stopProcess();
        unbindProxy();
        synchronized (lock) {
            state = STATE_STOPPED;
            lastError = "";
        }
        if (AppPrefs.isSpeedEnabled()) {
            startCore();
        }
    }

    /**
     * The handle is swapped out under `lock`. `destroy` and `waitFor` run outside the lock, so
     * other threads are not blocked while the process exits; any failure is ignored.
     */
    public static void stopProcess() {
        Process process;
        synchronized (lock) {
            process = coreProcess;
            coreProcess = null;
        }
        if (process == null) return;
        try {
            process.destroy();
            process.waitFor();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Takes a snapshot and clears the list under `lock`, then posts every action to the main
     * thread.
     */
    public static void runPendingStartActions() {
        ArrayList<Runnable> actions;
        synchronized (lock) {
            actions = new ArrayList<>(pendingStartActions);
            pendingStartActions.clear();
        }
        for (Runnable action : actions) {
            App.runOnMainThread(action);
        }
    }

    /**
     * Builds the GitHub release URL for the tag, or for `FALLBACK_VERSION` when the tag is empty,
     * and rewrites it through the operator proxy host. It then makes one request without following
     * redirects, so a redirect target can itself be rewritten through the proxy. The result always
     * has an empty checksum.
     */
    public static ReleaseAsset resolveLatestArtifact(String version) {
        String tag = normalizeVersion(version);
        String direct = TextUtils.isEmpty(tag) ? "" : releaseUrl(abi(), tag);
        if (TextUtils.isEmpty(direct)) direct = releaseUrl(abi(), FALLBACK_VERSION);
        String resolved = direct;
        Network network = networkOverride.get();
        if (!TextUtils.isEmpty(direct)) {
            // When no operator is detected, the cached one is used, and the default is "liantong".
            String op = OperatorUrlUtils.detectOperator();
            if (TextUtils.isEmpty(op)) op = OperatorUrlUtils.cachedOperator;
            String proxyPrefix = OperatorUrlUtils.getOperatorHost(TextUtils.isEmpty(op) ? "liantong" : op);
            if (!TextUtils.isEmpty(proxyPrefix)) {
                resolved = OperatorUrlUtils.rewriteUrlToProxy(proxyPrefix, direct);
                String location = "";
                // 运营商代理返回的 Location 可能是相对其域名的路径，去掉前缀并解码后再重新改写。
                String normalizedPrefix = proxyPrefix.replaceAll("/+$", "") + "/";
                // The probe runs on the override network when one is set; otherwise it uses a
                // fresh OkHttp client without a proxy. Network and HTTP errors both leave
                // `location` empty, which keeps the first rewrite.
                if (network != null) {
                    HttpURLConnection probe = null;
                    try {
                        probe = (HttpURLConnection) network.openConnection(new URL(resolved), Proxy.NO_PROXY);
                        probe.setConnectTimeout(8000);
                        probe.setReadTimeout(8000);
                        probe.setInstanceFollowRedirects(false);
                        int code = probe.getResponseCode();
                        if (code >= 300 && code < 400) {
                            location = probe.getHeaderField("Location");
                        }
                    } catch (IOException ignored) {
                        location = "";
                    } finally {
                        if (probe != null) probe.disconnect();
                    }
                } else try {
                    Response response = new OkHttpClient.Builder()
                            .proxy(Proxy.NO_PROXY).followRedirects(false)
                            .connectTimeout(8, TimeUnit.SECONDS).readTimeout(8, TimeUnit.SECONDS)
                            .build().newCall(new Request.Builder().url(resolved).get().build()).execute();
                    try {
                        if (response.code() >= 300 && response.code() < 400) {
                            String value = response.header("Location");
                            location = value == null ? "" : value.trim();
                        }
                    } finally {
                        response.close();
                    }
                } catch (Throwable ignored) {
                    location = "";
                }
                if (!TextUtils.isEmpty(location)) {
                    if (location.regionMatches(true, 0, normalizedPrefix, 0, normalizedPrefix.length())) {
                        location = location.substring(normalizedPrefix.length());
                    }
                    if (!location.startsWith("https://") && !location.startsWith("http://")) {
                        while (!location.isEmpty() && location.charAt(0) == '/') {
                            location = location.substring(1);
                        }
                        StringBuilder decoded = new StringBuilder(location.length());
                        for (int i = 0; i < location.length(); i++) {
                            char c = location.charAt(i);
                            // Each valid escape is decoded as one char and advances past its two
                            // hex digits. An escape with invalid hex digits is copied unchanged.
                            if (c == '%' && i + 2 < location.length()) {
                                try {
                                    decoded.append((char) Integer.parseInt(
                                            location.substring(i + 1, i + 3), 16));
                                    i += 2;
                                    continue;
                                } catch (NumberFormatException ignored) {
                                }
                            }
                            decoded.append(c);
                        }
                        location = decoded.toString();
                    }
                    // Only an absolute http or https target is rewritten; any other Location keeps
                    // the first rewritten URL.
                    if (location.startsWith("https://") || location.startsWith("http://")) {
                        resolved = OperatorUrlUtils.rewriteUrlToProxy(proxyPrefix, location);
                    }
                }
            }
        }
        return artifactFromUrl(version, TextUtils.isEmpty(resolved) ? direct : resolved);
    }

    /**
     * Returns false only when a download, a start or a forced refresh is already in progress.
     * Otherwise it records the request and forces a restart when the core is enabled. When the
     * core is disabled, it marks the state as downloading and queues a background `RefreshTask`.
     */
    public static boolean beginStart(String version, String source, boolean upstream) {
        synchronized (lock) {
            if (state == STATE_DOWNLOADING || state == STATE_STARTING
                    || (state == STATE_RUNNING && forceRefresh)) {
                return false;
            }
            requestedVersion = normalizeVersion(version);
            // Without an explicit version, the first tag found in the source is used. Example:
            // ".../v1.19.0/core.gz" gives "v1.19.0"; the pattern allows two to four numeric parts.
            if (TextUtils.isEmpty(requestedVersion) && !TextUtils.isEmpty(source)) {
                java.util.regex.Matcher match = java.util.regex.Pattern
                        .compile("v\\d+(?:\\.\\d+){1,3}").matcher(source);
                if (match.find()) requestedVersion = normalizeVersion(match.group());
            }
            // An upstream request drops any source URL and sets `directLookup`, so `prepareCore`
            // takes the operator-proxied GitHub path.
            requestedSource = upstream ? "" : source;
            directLookup = upstream;
            forceRefresh = true;
        }
        if (AppPrefs.isSpeedEnabled()) {
            restartRequested.set(true);
            restartCore();
        } else {
            synchronized (lock) {
                state = STATE_DOWNLOADING;
                lastError = "";
            }
            App.runOnBackground(new RefreshTask(13));
        }
        return true;
    }

    /**
     * Scrapes the mirror index and keeps each folder whose URL-decoded name is a plain vN.N to
     * vN.N.N.N tag, plus the first folder containing "alpha" in any letter case. After sorting
     * with `FileComparator(21)`, at most four stable tags are kept, followed by the alpha entry.
     */
    public static ArrayList<NodeSpec> listReleases() throws IOException {
        String html = fetchText(4 * 1024 * 1024, MIHOMO_MIRROR);
        Matcher matcher = releaseDirPattern.matcher(html);
        ArrayList<NodeSpec> stable = new ArrayList<>();
        NodeSpec alpha = null;
        while (matcher.find()) {
            // A name that fails to URL-decode is kept as it is.
            String href = matcher.group(2);
            String tag;
            try {
                tag = URLDecoder.decode(href, StandardCharsets.UTF_8.name());
            } catch (Exception ignored) {
                tag = href;
            }
            if (tag == null || tag.isEmpty()) continue;
            if (tag.toLowerCase(Locale.US).contains("alpha")) {
                if (alpha == null) alpha = new NodeSpec(tag, true);
            } else if (tag.matches("v\\d+(?:\\.\\d+){1,3}")) {
                stable.add(new NodeSpec(tag, false));
            }
        }
        Collections.sort(stable, new FileComparator(21));
        ArrayList<NodeSpec> result = new ArrayList<>();
        for (int i = 0; i < Math.min(4, stable.size()); i++) result.add(stable.get(i));
        if (alpha != null) result.add(alpha);
        // An empty result, whether from an unreachable layout or a page with no matching folders,
        // becomes an `IOException` so callers can fall back.
        if (result.isEmpty()) throw new IOException("mihomo mirror has no releases");
        return result;
    }

    /**
     * With a manifest, returns the first release in manifest order whose prerelease field is not
     * the text "true", and fails if every release is a prerelease. Without a manifest, returns the
     * first non-alpha entry of `listReleases`.
     */
    public static String latestStableVersion() throws IOException {
        ReleaseManifest manifest = loadManifest();
        if (manifest != null) {
            JsonArray releases = manifest.listReleases(abi());
            for (JsonElement item : releases) {
                JsonObject object = item.getAsJsonObject();
                if (!"true".equals(jsonString(object, "prerelease"))) {
                    return jsonString(object, "tag_name");
                }
            }
            throw new IOException("Speed manifest has no stable release for " + abi());
        }
        for (NodeSpec item : listReleases()) {
            if (!item.alpha) return item.tag;
        }
        throw new IOException("mihomo mirror has no stable release");
    }

    /**
     * Sets the listing flag for the duration of the call. A manifest's release array is returned
     * as it is, and an empty array becomes an error. The mirror route builds objects with the same
     * key names and an empty publish date. Failures come back as error JSON.
     */
    public static String listReleasesJson() {
        inReleaseListing.set(Boolean.TRUE);
        try {
            ReleaseManifest manifest = loadManifest();
            if (manifest != null) {
                JsonArray releases = manifest.listReleases(abi());
                if (releases.isEmpty()) throw new IOException("Speed manifest has no releases for " + abi());
                return releases.toString();
            }
            JsonArray response = new JsonArray();
            for (NodeSpec item : listReleases()) {
                boolean alpha = item.alpha;
                JsonObject object = new JsonObject();
                object.addProperty("tag_name", item.tag);
                object.addProperty("published_at", "");
                object.addProperty("prerelease", alpha);
                object.addProperty("alpha", alpha);
                response.add(object);
            }
            return response.toString();
        } catch (Throwable t) {
            return errorJson(errorMessage(t));
        } finally {
            inReleaseListing.remove();
        }
    }

    /**
     * Installs or keeps the core binary under the directory lock, then refreshes geo data and the
     * override outside it. Geo errors are only logged, so a missing resource never blocks a start.
     * The request fields are cleared only after the core is installed, so a failed start keeps
     * them for the next attempt.
     */
    public static File prepareCore(File dir, String requestedVersion, boolean force) throws IOException {
        File binary = coreFile();
        try (CacheDirLock ignored = new CacheDirLock(dir)) {
            migrateLegacyFiles(dir);
            // The daily check runs only when the start is not forced, and its failures are logged
            // so that a working installed core is still used.
            if (!force) try {
                checkCore(dir);
            } catch (IOException t) {
                Logger.error("SpeedCore: daily core check failed, keeping the installed core", t);
            }
            File metaFile = new File(dir, "core.artifact");
            ReleaseAsset current = readCoreMeta(dir);
            ReleaseAsset stable = fallbackArtifact(abi());
            // Order of choice: a valid installed core unless forced, otherwise the pinned fallback
            // if that binary validates and the start is not forced, otherwise null, which means a
            // release lookup. A forced start always looks up.
            ReleaseAsset artifact = (current != null && !force && isArtifactValid(binary, metaFile, current))
                    ? current
                    : ((force || !isArtifactValid(binary, metaFile, stable)) ? null : stable);
            if (artifact == null) {
                artifact = current;
                try {
                    String requested = SpeedCore.requestedSource;
                    boolean upstream = directLookup;
                    // The latest stable tag is looked up only when there is no requested version,
                    // no direct source and no upstream request.
                    String version = TextUtils.isEmpty(requestedVersion)
                            && TextUtils.isEmpty(requested)
                            && !upstream ? latestStableVersion() : requestedVersion;
                    // The source decides the route: upstream goes through the operator-proxied
                    // GitHub path, no source goes through the manifest or mirror, and a direct URL
                    // is wrapped as it is.
                    ReleaseAsset resolved = upstream ? resolveLatestArtifact(version)
                            : TextUtils.isEmpty(requested)
                            ? resolveArtifact(version, abi()) : artifactFromUrl(version, requested);
                    // The installed core is kept only when its version equals the requested one
                    // and the binary still validates against the resolved asset.
                    if (current == null || !version.equals(current.version)
                            || !isArtifactValid(binary, metaFile, resolved)) artifact = resolved;
                } catch (IOException t) {
                    // A failed lookup keeps a valid installed core. Otherwise it falls back to the
                    // pinned version only on the default source, meaning no requested version and
                    // no manifest. Any other failure is thrown and ends the start with an error.
                    if (current != null && isArtifactValid(binary, metaFile, current)) {
                        Logger.error("SpeedCore: release lookup failed, keeping local core", t);
                    } else if (TextUtils.isEmpty(requestedVersion) && TextUtils.isEmpty(speedManifestUrl())) {
                        // Without a usable local core, only the default source may fall back to the pinned version.
                        Logger.error("SpeedCore: latest release lookup failed, using fallback "
                                + FALLBACK_VERSION, t);
                        artifact = stable;
                    } else {
                        throw t;
                    }
                }
            }
            if (TextUtils.isEmpty(artifact.url)) {
                throw new IOException("no mihomo release for " + abi());
            }
            // A binary that already matches the chosen asset is not downloaded again. The metadata
            // is rewritten either way, so core.meta and core.artifact always describe the binary
            // in use.
            if (!isArtifactValid(binary, metaFile, artifact)) {
                downloadCore(binary, artifact);
            }
            saveCoreMeta(dir, artifact);
            writeFileAtomically(metaFile, artifact.describe());
            recordCoreVersion(binary, artifact);
            forceRefresh = false;
            SpeedCore.requestedVersion = "";
            requestedSource = "";
            directLookup = false;
        }
        // The directory lock has been released by this point, and `refreshGeoData` takes it again
        // itself.
        try { refreshGeoData(dir, false); }
        catch (IOException e) { Logger.error("SpeedCore: resource refresh skipped", e); }
        refreshOverrideFile(dir);
        configDirty = false; return binary;
    }

    /**
     * Does nothing while the core is disabled. The proxy binding is refreshed before the busy
     * check, so it also runs when a start is already in progress.
     */
    public static void startCore() {
        if (!AppPrefs.isSpeedEnabled()) {
            return;
        }
        updateProxyBinding();
        // The check and the switch to downloading happen under `lock`, so only the first of
        // several concurrent callers queues the background start. A stopped or failed core may
        // start again.
        synchronized (lock) {
            if (state == STATE_DOWNLOADING || state == STATE_STARTING || state == STATE_RUNNING) {
                return;
            }
            state = STATE_DOWNLOADING;
            lastError = "";
        }
        Toast.show("Speed 核心启动中…");
        App.runOnBackground(new RefreshTask(10));
    }

    /**
     * An empty override setting uses the cached override.yaml if present, or null. A failed fetch
     * is logged and also falls back to the cache.
     */
    public static File refreshOverrideFile(File dir) {
        String url = AppPrefs.getSpeedOverride().trim();
        ReleaseAsset source = TextUtils.isEmpty(url) ? null : ReleaseManifest.createAsset(
                url, "", "", "", "override.yaml", "", "");
        File cached = new File(dir, "override.yaml");
        if (source == null) return cached.isFile() ? cached : null;
        try {
            return refreshOverride(dir, source.url);
        } catch (IOException t) {
            Logger.error("SpeedCore: override refresh failed, using cached", t);
            return cached.isFile() ? cached : null;
        }
    }

    /**
     * The cached file is the subscription file itself, or config.yaml in the same directory when
     * it does not exist yet. An empty URL returns cached content, or an empty string. A fetch
     * happens only when forced or not yet checked today.
     */
    public static String loadSubscription(File metaFile, String url, boolean force) throws IOException {
        try (CacheDirLock ignored = new CacheDirLock(metaFile.getParentFile())) {
            File runtime = metaFile.isFile() ? metaFile : new File(metaFile.getParentFile(), "config.yaml");
            if (TextUtils.isEmpty(url)) {
                return runtime.isFile() ? readLimited(new FileInputStream(runtime), MAX_CONFIG_BYTES) : "";
            }
            if (!force && runtime.isFile() && isSubscriptionFresh(metaFile.getParentFile(), url)) {
                return readLimited(new FileInputStream(runtime), MAX_CONFIG_BYTES);
            }
            try {
                // Labels the download as "subscription" with an unknown size, so `statusText`
                // shows the subscription while `fetchConfig` runs.
                setDownloadProgress(-1, "subscription");
                File updated = fetchConfig(url, metaFile.getParentFile(), "speed-subscription.meta", force, metaFile.getName());
                // Skipped on a background refresh that set a network override.
                if (networkOverride.get() == null) {
                    com.bumptech.glide.d_2.M(todayDate(), "speed_subscription_check_day");
                    com.bumptech.glide.d_2.M(subscriptionUpdatedAt(), "speed_subscription_updated_at");
                }
                return readLimited(new FileInputStream(updated), MAX_CONFIG_BYTES);
            } catch (IOException t) {
                // A failed fetch falls back to the cached file; the error is thrown only when no
                // cache exists.
                if (runtime.isFile()) return readLimited(new FileInputStream(runtime), MAX_CONFIG_BYTES);
                throw t;
            }
        }
    }

    /**
     * Never forced, so the override is fetched at most once a day per URL unless the file is
     * missing.
     */
    public static File refreshOverride(File dir, String configured) throws IOException {
        try (CacheDirLock ignored = new CacheDirLock(dir)) {
            return fetchConfig(configured, dir, "speed-override.meta", false, "override.yaml");
        }
    }

    /**
     * Records the failure message in `resourceError` for `stateJson` before rethrowing; a
     * successful run clears it.
     */
    public static void refreshGeoData(File dir, boolean force) throws IOException {
        try {
            try (CacheDirLock ignored = new CacheDirLock(dir)) {
                refreshGeoDataLocked(dir, force);
            }
        } catch (IOException t) {
            resourceError = errorMessage(t);
            throw t;
        }
    }

    /**
     * Brings the four geo resources (geoip, geosite, geoip_dat, asn) up to date. The fast path
     * applies when resources were checked today, against the same manifest URL, and every recorded
     * asset has a checksum. It only re-verifies the files on disk with `ensureResource`, which
     * downloads again on a mismatch, and skips fetching any release metadata.
     */
    public static void refreshGeoDataLocked(File dir, boolean force) throws IOException {
        LinkedHashMap<String, ReleaseAsset> current = readResourceMetas(dir);
        boolean allChecksums = true;
        for (String key : new String[]{"geoip", "geosite", "geoip_dat", "asn"}) {
            ReleaseAsset asset = current.get(key);
            if (asset == null || !asset.hasChecksum()) { allChecksums = false; break; }
        }
        // The check day comes from the meta file, falling back to the value read under
        // speed_resource_check_day.
        String checkDay = readMetaField(dir, "speed-resources.meta", "checkedDay", com.bumptech.glide.d_2.D("speed_resource_check_day", ""));
        if (!force && todayDate().equals(checkDay) && allChecksums
                && speedManifestUrl().equals(readMetaField(dir, "speed-resources.meta", "source", ""))) {
            for (Map.Entry<String, ReleaseAsset> item : current.entrySet()) {
                ensureResource(item.getValue(), dir, resourceFileName(item.getKey()));
            }
            return;
        }

        // With a manifest, every key must have an asset carrying a checksum, otherwise the refresh
        // fails before anything is downloaded. Without a manifest, the GitHub release API is used.
        ReleaseManifest manifest = loadManifest();
        LinkedHashMap<String, ReleaseAsset> assets = new LinkedHashMap<>();
        if (manifest != null) {
            for (String key : new String[]{"geoip", "geosite", "geoip_dat", "asn"}) {
                ReleaseAsset asset = manifest.findAssetFor(key);
                if (asset == null || !asset.hasChecksum()) {
                    throw new IOException("Speed manifest has no verified resource: " + key);
                }
                assets.put(key, asset);
            }
        } else {
        String releaseUrl = "https://api.github.com/repos/MetaCubeX/meta-rules-dat/releases/latest";
        String resolvedReleaseUrl = OperatorUrlUtils.resolveOperatorUrl(releaseUrl);
        String json;
        // The operator-proxied API URL is tried first and the direct URL second. When both fail,
        // the direct failure is thrown with the proxied one attached as suppressed.
        if (!TextUtils.isEmpty(resolvedReleaseUrl)) {
            try {
                json = fetchText(4 * 1024 * 1024, resolvedReleaseUrl);
            } catch (IOException primary) {
                try {
                    json = fetchText(4 * 1024 * 1024, releaseUrl);
                } catch (IOException fallback) {
                    fallback.addSuppressed(primary);
                    throw fallback;
                }
            }
        } else {
            json = fetchText(4 * 1024 * 1024, releaseUrl);
        }
        JsonElement parsed = JsonParser.parseString(json);
        if (!parsed.isJsonObject()) {
            throw new IOException("invalid meta-rules-dat release");
        }
        JsonObject release = parsed.getAsJsonObject();
        JsonElement assetsElement = release.get("assets");
        if (assetsElement == null || !assetsElement.isJsonArray()) {
            throw new IOException("meta-rules-dat release has no assets");
        }
        String updatedAt = jsonString(release, "published_at");
        // Each row holds the map key, the asset name in the release, and the local file name; for
        // example, geoip-lite.dat is saved as GeoIP.dat.
        String[][] specs = {
                {"geoip", "geoip.metadb", "geoip.metadb"},
                {"geosite", "geosite.dat", "GeoSite.dat"},
                {"geoip_dat", "geoip-lite.dat", "GeoIP.dat"},
                {"asn", "GeoLite2-ASN.mmdb", "ASN.mmdb"},
        };
        for (String[] spec : specs) {
            JsonObject match = null;
            for (JsonElement item : assetsElement.getAsJsonArray()) {
                if (item.isJsonObject() && spec[1].equals(jsonString(item.getAsJsonObject(), "name"))) {
                    match = item.getAsJsonObject();
                    break;
                }
            }
            if (match == null) {
                throw new IOException("meta-rules-dat asset is missing: " + spec[1]);
            }
            // The "sha256:" prefix is removed from the digest, and a missing digest fails the
            // whole refresh.
            String digest = jsonString(match, "digest");
            if (digest.startsWith("sha256:")) {
                digest = digest.substring("sha256:".length());
            }
            if (digest.isEmpty()) {
                throw new IOException("meta-rules-dat checksum is missing: " + spec[1]);
            }
            String u = "https://github.com/MetaCubeX/meta-rules-dat/releases/download/latest/" + spec[1];
            String geoUrl = OperatorUrlUtils.resolveOperatorUrl(u);
            // The digest is stored as the checksum of the downloaded bytes, not as an md5 or
            // sha256 of the installed file.
            assets.put(spec[0], ReleaseManifest.createAsset(
                    geoUrl, "", "", digest, spec[2], "latest", updatedAt));
        }
        } // end fallback

        for (Map.Entry<String, ReleaseAsset> item : assets.entrySet()) {
            ensureResource(item.getValue(), dir, resourceFileName(item.getKey()));
        }
        JsonObject serialized = new JsonObject();
        serialized.addProperty("checkedDay", todayDate());
        serialized.addProperty("source", speedManifestUrl());
        // The release date of the first asset in insertion order (geoip) becomes updatedAt; when
        // it is empty, the current time is used.
        String assetUpdatedAt = assets.isEmpty() ? "" : assets.values().iterator().next().date;
        serialized.addProperty("updatedAt", TextUtils.isEmpty(assetUpdatedAt)
                ? formatTime(System.currentTimeMillis()) : assetUpdatedAt);
        for (Map.Entry<String, ReleaseAsset> item : assets.entrySet()) {
            ReleaseAsset asset = item.getValue();
            JsonObject object = new JsonObject();
            object.addProperty("url", asset.url);
            object.addProperty("md5", asset.md5);
            object.addProperty("sha256", asset.sha256);
            object.addProperty("downloadSha256", asset.downloadSha256);
            object.addProperty("file", asset.fileName);
            object.addProperty("version", asset.version);
            object.addProperty("date", asset.date);
            serialized.add(item.getKey(), object);
        }
        // The meta file is written only after every resource was ensured, so a failed download
        // leaves the previous record and today's check unrecorded.
        writeFileAtomically(new File(dir, "speed-resources.meta"), serialized.toString());
        if (networkOverride.get() == null) {
            com.bumptech.glide.d_2.M(resourceUpdatedAt(), "speed_resource_updated_at");
            com.bumptech.glide.d_2.M(todayDate(), "speed_resource_check_day");
        }
        resourceError = "";
    }

    /**
     * A missing, oversized or malformed core.meta gives null. Absent fields become empty strings
     * through `jsonString`.
     */
    public static ReleaseAsset readCoreMeta(File dir) {
        try {
            JsonElement parsed = JsonParser.parseString(readLimited(new FileInputStream(
                    new File(dir, "core.meta")), MAX_CONFIG_BYTES));
            if (!parsed.isJsonObject()) return null;
            JsonObject object = parsed.getAsJsonObject();
            return ReleaseManifest.createAsset(jsonString(object, "url"),
                    jsonString(object, "md5"), jsonString(object, "sha256"),
                    jsonString(object, "downloadSha256"), jsonString(object, "file"),
                    jsonString(object, "version"), jsonString(object, "date"));
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Uses the same field names that `readCoreMeta` and `readResourceMetas` read back.
     */
    public static void saveCoreMeta(File dir, ReleaseAsset asset) throws IOException {
        JsonObject object = new JsonObject();
        object.addProperty("url", asset.url);
        object.addProperty("md5", asset.md5);
        object.addProperty("sha256", asset.sha256);
        object.addProperty("downloadSha256", asset.downloadSha256);
        object.addProperty("file", asset.fileName);
        object.addProperty("version", asset.version);
        object.addProperty("date", asset.date);
        writeFileAtomically(new File(dir, "core.meta"), object.toString());
    }

    /**
     * A cached manifest for the current thread is returned first. An empty manifest URL gives
     * null, which callers treat as "use the mirror or GitHub". JSON parse failures become
     * `IOException`s. Only a thread with a network override caches the result, so foreground calls
     * fetch again every time.
     */
    public static ReleaseManifest loadManifest() throws IOException {
        ReleaseManifest cached = manifestCache.get();
        if (cached != null) return cached;
        String url = speedManifestUrl();
        if (TextUtils.isEmpty(url)) return null;
        String json = fetchText(16 * 1024 * 1024, url);
        ReleaseManifest manifest;
        try {
            JsonElement parsed = JsonParser.parseString(json == null ? "" : json);
            if (!parsed.isJsonObject()) throw new IOException("Speed manifest is not a JSON object");
            manifest = new ReleaseManifest(parsed.getAsJsonObject(), url);
        } catch (RuntimeException e) {
            throw new IOException("invalid Speed manifest", e);
        }
        if (networkOverride.get() != null) manifestCache.set(manifest);
        return manifest;
    }

    /**
     * Makes sure one resource file matches its asset, downloading it when needed. Entries without
     * a URL are ignored, and entries without any checksum are rejected. A marker file, "." plus
     * the file name plus ".artifact", holds the asset description for later comparisons.
     */
    public static void ensureResource(ReleaseAsset resource, File dir, String fileName) throws IOException {
        if (resource == null || TextUtils.isEmpty(resource.url)) return;
        if (!resource.hasChecksum()) {
            throw new IOException("manifest has no checksum for " + fileName);
        }
        String entryName = resource.fileName;
        // Only the last path segment of the asset's file name is used, so names like "a/b.dat"
        // stay inside `dir`; empty, "." and ".." are rejected.
        String safeName = TextUtils.isEmpty(entryName) ? fileName : new File(entryName).getName();
        if (TextUtils.isEmpty(safeName) || ".".equals(safeName) || "..".equals(safeName)) {
            throw new IOException("invalid resource filename: " + entryName);
        }
        File target = new File(dir, safeName);
        File marker = new File(dir, "." + safeName + ".artifact");
        if (target.isFile()) {
            boolean current;
            // How an existing file is judged current: the full md5/sha256 check when `hasSha()` is
            // true; otherwise the download digest compared with the file's SHA-256; otherwise the
            // marker text must equal the asset description.
            if (resource.hasSha()) {
                try { verifyArtifact(target, resource, MAX_RESOURCE_BYTES, true); current = true; }
                catch (IOException ignored) { current = false; }
            } else {
                String downloadDigest = resource.downloadSha256;
                if (!downloadDigest.isEmpty()) {
                    try { current = downloadDigest.equalsIgnoreCase(sha256Hex(target, MAX_RESOURCE_BYTES)); }
                    catch (IOException ignored) { current = false; }
                } else {
                    current = resource.describe().equals(readTextFile(marker));
                }
            }
            // A current file gets its marker refreshed when it differs, so a later comparison
            // based only on the marker agrees with it.
            if (current) {
                if (!resource.describe().equals(readTextFile(marker))) {
                    writeFileAtomically(marker, resource.describe());
                }
                return;
            }
        }
        try {
            downloadArtifact(resource, target, MAX_RESOURCE_BYTES, false, resource.hasSha());
        } catch (IOException primary) {
            ReleaseAsset direct = null;
            try {
                String original = resource.url;
                int slash = original.lastIndexOf('/');
                // A URL with no slash, or one ending in a slash, leaves `direct` null, and the
                // original failure is thrown.
                if (slash < 0 || slash == original.length() - 1) throw new IOException("invalid resource URL");
                String name = original.substring(slash + 1);
                String version = resource.version;
                // Builds the GitHub release path with the asset's version, or "latest" when it has
                // none, plus the last URL segment. The same checksums are kept, so the retry is
                // verified the same way.
                String directUrl = "https://github.com/MetaCubeX/meta-rules-dat/releases/download/"
                        + (TextUtils.isEmpty(version) ? "latest" : version) + "/" + name;
                direct = ReleaseManifest.createAsset(directUrl, resource.md5, resource.sha256, resource.downloadSha256,
                        resource.fileName, resource.version, resource.date);
            } catch (IOException ignored) {
            }
            // When the direct URL is the one that just failed, the original error is thrown
            // instead of retrying the same request.
            if (direct == null || direct.url.equals(resource.url)) throw primary;
            Logger.error("SpeedCore: resource download failed, trying GitHub directly", primary);
            downloadArtifact(direct, target, MAX_RESOURCE_BYTES, false, direct.hasSha());
        }
        writeFileAtomically(marker, resource.describe());
    }

    /**
     * True only when speed-subscription.meta records this exact URL and today's date. Any read or
     * parse failure counts as stale.
     */
    public static boolean isSubscriptionFresh(File dir, String url) {
        try {
            JsonElement parsed = JsonParser.parseString(readLimited(new FileInputStream(
                    new File(dir, "speed-subscription.meta")), MAX_META_BYTES));
            return parsed.isJsonObject() && url.equals(jsonString(parsed.getAsJsonObject(), "url"))
                    && todayDate().equals(jsonString(parsed.getAsJsonObject(), "checkedDay"));
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Reads the four fixed keys in order and skips missing, non-object and URL-less entries. Any
     * failure returns whatever was read so far, usually an empty map.
     */
    public static LinkedHashMap<String, ReleaseAsset> readResourceMetas(File dir) {
        LinkedHashMap<String, ReleaseAsset> result = new LinkedHashMap<>();
        try {
            JsonElement parsed = JsonParser.parseString(readLimited(new FileInputStream(
                    new File(dir, "speed-resources.meta")), MAX_CONFIG_BYTES));
            if (!parsed.isJsonObject()) return result;
            for (String key : new String[]{"geoip", "geosite", "geoip_dat", "asn"}) {
                JsonElement value = parsed.getAsJsonObject().get(key);
                if (value == null || !value.isJsonObject()) continue;
                JsonObject object = value.getAsJsonObject();
                ReleaseAsset asset = ReleaseManifest.createAsset(jsonString(object, "url"),
                        jsonString(object, "md5"), jsonString(object, "sha256"),
                        jsonString(object, "downloadSha256"), jsonString(object, "file"),
                        jsonString(object, "version"), jsonString(object, "date"));
                if (!TextUtils.isEmpty(asset.url)) result.put(key, asset);
            }
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * Any key not listed here, including "asn", maps to ASN.mmdb.
     */
    public static String resourceFileName(String key) {
        if ("geoip".equals(key)) return "geoip.metadb";
        if ("geosite".equals(key)) return "GeoSite.dat";
        if ("geoip_dat".equals(key)) return "GeoIP.dat";
        return "ASN.mmdb";
    }

    /**
     * Checks for interruption before opening, so a cancelled refresh does not start new requests.
     */
    public static HttpURLConnection openConnection2(String url) throws IOException {
        checkInterrupted();
        Network network = networkOverride.get();
        // The config's hosts rules apply as on the app's OkHttp client.
        HttpUrl parsed = HttpUrl.parse(url);
        // A URL that OkHttp cannot parse is opened as it is.
        URL target = parsed == null ? new URL(url) : OkGoHelper.replacedUrl(parsed).url();
        // With an override network, the connection is bound to that network without a proxy;
        // otherwise the platform default connection is used. Caching is turned off and no-cache
        // headers are sent so mirrors return fresh content.
        HttpURLConnection connection = (HttpURLConnection) (
                network == null ? target.openConnection() : network.openConnection(target, Proxy.NO_PROXY));
        connection.setUseCaches(false);
        connection.setRequestProperty("Cache-Control", "no-cache");
        connection.setRequestProperty("Pragma", "no-cache");
        return connection;
    }

    /**
     * On failure, the core is downloaded again from the GitHub release URL for the same version
     * with the same checksums. The ABI is taken from the binary name, e.g. "speed-arm64-v8a" gives
     * "arm64-v8a". No retry happens without a version, or when the direct URL is the one that
     * failed.
     */
    public static void downloadCore(File target, ReleaseAsset artifact) throws IOException {
        try {
            downloadArtifact(artifact, target, MAX_CORE_BYTES, true, artifact.hasSha());
            return;
        } catch (IOException primary) {
            String version = artifact.version;
            if (TextUtils.isEmpty(version)) throw primary;
            // Relies on `target` being named "speed-" plus the ABI, as `coreFile` builds it.
            String directUrl = releaseUrl(target.getName().substring("speed-".length()), version);
            if (directUrl.equals(artifact.url)) throw primary;
            ReleaseAsset direct = ReleaseManifest.createAsset(directUrl, artifact.md5, artifact.sha256,
                    artifact.downloadSha256, artifact.fileName, version, artifact.date);
            Logger.error("SpeedCore: download failed, retrying GitHub direct", primary);
            downloadArtifact(direct, target, MAX_CORE_BYTES, true, direct.hasSha());
        }
    }

    /**
     * Downloads to name.download, checks the download digest, unpacks gzip or the first zip entry
     * (or copies plain data) to name.candidate, verifies it, and only then moves it onto `target`.
     * An existing target is left in place until the candidate has passed every check. `maxBytes`
     * limits both the raw and the unpacked size.
     */
    public static void downloadArtifact(ReleaseAsset asset, File target, long maxBytes,
            boolean verifyElf, boolean requireChecksum) throws IOException {
        File parent = target.getParentFile();
        if (parent == null) throw new IOException("invalid artifact target");
        File temporary = new File(parent, target.getName() + ".download");
        File prepared = new File(parent, target.getName() + ".candidate");
        // Leftovers from an earlier attempt are deleted first, so stale bytes cannot mix with this
        // download.
        temporary.delete();
        prepared.delete();
        String url = asset.url;
        String label = target.getName();
        // A file: URL is copied locally with the same size cap and reported as complete.
        if (url.startsWith("file:")) {
            setDownloadProgress(-1, label);
            copyLimited(new FileInputStream(new File(URI.create(url))),
                    new FileOutputStream(temporary), maxBytes);
            downloadedBytes = downloadTotal > 0 ? downloadTotal : downloadedBytes;
            downloadProgress = 100;
        } else {
            HttpURLConnection connection = openConnection2(url);
            try {
                connection.setConnectTimeout(8000);
                connection.setReadTimeout(20000);
                connection.setInstanceFollowRedirects(true);
                int status = connection.getResponseCode();
                if (status < 200 || status >= 300) throw new IOException("download " + status + ": " + url);
                // A Content-Length that cannot be parsed falls back to `getContentLength()`. When
                // the value is -1, progress stays unknown.
                String header = connection.getHeaderField("Content-Length");
                long length = -1;
                if (!TextUtils.isEmpty(header)) {
                    try { length = Long.parseLong(header.trim()); }
                    catch (NumberFormatException ignored) { length = connection.getContentLength(); }
                } else length = connection.getContentLength();
                setDownloadProgress(length, label);
                try (InputStream input = connection.getInputStream();
                     FileOutputStream output = new FileOutputStream(temporary)) {
                    copyWithProgress(input, output, maxBytes);
                }
                downloadedBytes = downloadTotal > 0 ? downloadTotal : downloadedBytes;
                downloadProgress = 100;
            } finally {
                connection.disconnect();
            }
        }

        // `downloadSha256` checks the bytes as received, before unpacking; `verifyArtifact` below
        // checks the unpacked result.
        String expectedSha = asset.downloadSha256;
        if (expectedSha != null && !expectedSha.isEmpty()) {
            String actual = sha256Hex(temporary, maxBytes);
            if (!expectedSha.equalsIgnoreCase(actual)) {
                throw new IOException("download SHA-256 mismatch");
            }
        }
        // Format detection reads the first two bytes: the gzip magic 0x1f 0x8b, or "PK" for zip.
        // Anything else is copied unchanged.
        boolean gzip = false;
        try (InputStream peek = new FileInputStream(temporary)) {
            gzip = peek.read() == 0x1f && peek.read() == 0x8b;
        }
        if (gzip) {
            try (GZIPInputStream compressed = new GZIPInputStream(new BufferedInputStream(
                    new FileInputStream(temporary)));
                 FileOutputStream output = new FileOutputStream(prepared)) {
                copyLimited(compressed, output, maxBytes);
            }
        } else {
            boolean zip = false;
            try (InputStream peek = new FileInputStream(temporary)) {
                zip = peek.read() == 'P' && peek.read() == 'K';
            }
            if (zip) {
                boolean written = false;
                try (ZipInputStream archive = new ZipInputStream(
                        new BufferedInputStream(new FileInputStream(temporary)))) {
                    ZipEntry entry;
                    while ((entry = archive.getNextEntry()) != null) {
                        String entryName = entry.getName();
                        // Only the first regular entry outside __MACOSX/ is extracted; later
                        // entries are ignored.
                        if (entry.isDirectory() || entryName.startsWith("__MACOSX/")) continue;
                        copyLimited(archive, new FileOutputStream(prepared), maxBytes);
                        written = true;
                        break;
                    }
                }
                if (!written) throw new IOException("artifact archive is empty");
            } else {
                copyLimited(new FileInputStream(temporary), new FileOutputStream(prepared), maxBytes);
            }
        }
        // With `requireChecksum` set, an asset without `hasSha()` fails here. The ELF check
        // applies only to core downloads.
        verifyArtifact(prepared, asset, maxBytes, requireChecksum);
        if (verifyElf) checkElfHeader(prepared);
        // When the rename fails, the candidate is copied over the target and then deleted.
        if (!prepared.renameTo(target)) {
            copyLimited(new FileInputStream(prepared), new FileOutputStream(target), maxBytes);
            prepared.delete();
        }
        temporary.delete();
        // Every target is made executable, resource files included.
        target.setExecutable(true, false);
    }

    /**
     * Finds the download for a tag and ABI. With a manifest, the release with that tag_name must
     * carry a checksummed asset; otherwise a legacy top-level asset with the same version is
     * accepted. Without a manifest, the mirror pages are scraped, and the returned asset has no
     * checksums.
     */
    public static ReleaseAsset resolveArtifact(String version, String abi) throws IOException {
        String tag = normalizeVersion(version);
        if (TextUtils.isEmpty(tag)) throw new IOException("invalid mihomo release tag");
        ReleaseManifest manifest = loadManifest();
        if (manifest != null) {
            for (JsonElement item : manifest.listReleases(abi)) {
                JsonObject release = item.getAsJsonObject();
                if (!tag.equals(ReleaseManifest.getStringOrEmpty(release.get("tag_name")))) continue;
                // A single release is wrapped in its own manifest with the parent's base URL, so
                // its relative asset links resolve the same way.
                ReleaseAsset artifact = new ReleaseManifest(release, manifest.baseUrl).findSpeedAsset(abi);
                if (artifact == null || !artifact.hasChecksum()) {
                    throw new IOException("Speed manifest has no verified " + abi + " artifact for " + tag);
                }
                return artifact;
            }
            ReleaseAsset legacy = manifest.findSpeedAsset(abi);
            if (legacy != null && tag.equals(legacy.version) && legacy.hasChecksum()) return legacy;
            throw new IOException("Speed manifest has no verified " + abi + " artifact for " + tag);
        }
        String html = fetchText(4 * 1024 * 1024, MIHOMO_MIRROR + Uri.encode(tag) + "/");
        Matcher matcher = assetPattern.matcher(html);
        String prefix;
        // Same ABI-to-prefix table as `assetName`; any ABI not listed, including x86, uses the 386
        // build.
        if ("arm64-v8a".equals(abi)) prefix = "mihomo-android-arm64-v8-";
        else if ("armeabi-v7a".equals(abi)) prefix = "mihomo-android-armv7-";
        else if ("x86_64".equals(abi)) prefix = "mihomo-android-amd64-";
        else prefix = "mihomo-android-386-";
        while (matcher.find()) {
            String href = matcher.group(1);
            String name = href.substring(href.lastIndexOf('/') + 1);
            if (name.startsWith(prefix)) {
                String realUrl;
                try {
                    String assetUrl = MIHOMO_MIRROR + Uri.encode(tag) + "/" + name + "/";
                    String downloadHtml = fetchText(4 * 1024 * 1024, assetUrl);
                    Matcher dlMatcher = downloadLinkPattern.matcher(downloadHtml);
                    // The asset page's /down/ link is used when it exists. A missing link or a
                    // failed page falls back to the GitHub release URL with the same tag and name.
                    if (dlMatcher.find()) {
                        Uri mirrorUri = Uri.parse(MIHOMO_MIRROR);
                        realUrl = mirrorUri.getScheme() + "://" + mirrorUri.getHost() + dlMatcher.group(1);
                    } else realUrl = "";
                } catch (IOException e) {
                    realUrl = "";
                }
                String url = TextUtils.isEmpty(realUrl)
                        ? "https://github.com/MetaCubeX/mihomo/releases/download/" + tag + "/" + name : realUrl;
                return ReleaseManifest.createAsset(url, "", "", "", name, tag, "");
            }
        }
        throw new IOException("mihomo mirror has no Android " + abi + " asset for " + tag);
    }

    public static ReleaseAsset artifactFromUrl(String version, String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) name = name.substring(0, query);
        if (name.isEmpty()) name = "mihomo-" + (TextUtils.isEmpty(version) ? "custom" : version) + ".gz";
        return ReleaseManifest.createAsset(url, "", "", "", name,
                TextUtils.isEmpty(version) ? "" : version, "");
    }

    /**
     * Pinned md5 and sha256 for the `FALLBACK_VERSION` build of each ABI; any ABI not listed takes
     * the last pair. Because `hasSha()` can hold, `isArtifactValid` checks the binary's content
     * rather than a marker file.
     */
    public static ReleaseAsset fallbackArtifact(String abi) {
        String md5;
        String sha;
        if ("arm64-v8a".equals(abi)) {
            md5 = "4e3963b053f421843ff5cdcaa6bd9f7b";
            sha = "bb9afbd48717f92d59e07da35fb694b83d40d6edb63eb9033c2ee4174137d195";
        } else if ("armeabi-v7a".equals(abi)) {
            md5 = "c5ece161f41be2febeb9777b97102e51";
            sha = "10e85ebad5380e5cdcb4028b6ba40910593bc9c37ce6b50e9f3a21adfca1408d";
        } else if ("x86_64".equals(abi)) {
            md5 = "dd2b749480f95fe9535d917e42583fb7";
            sha = "1c5aa8e8a7006e4093560fe48505fd1587de29210879e806822cb1094b334413";
        } else {
            md5 = "646bfaee6d5a5e38a6ac0684c0f0cee8";
            sha = "464eac5b755305cb891a6954f6f31d034dd7b31d4c8949956943d2650fa82286";
        }
        return ReleaseManifest.createAsset(releaseUrl(abi, FALLBACK_VERSION), md5, sha, "",
                assetName(abi, FALLBACK_VERSION), FALLBACK_VERSION, "2026-09-30");
    }

    /**
     * Example: ABI x86_64 and v1.19.32 give
     * ".../download/v1.19.32/mihomo-android-amd64-v1.19.32.gz".
     */
    public static String releaseUrl(String abi, String version) {
        return "https://github.com/MetaCubeX/mihomo/releases/download/" + version + "/" + assetName(abi, version);
    }

    public static String assetName(String abi, String version) {
        String prefix;
        if ("arm64-v8a".equals(abi)) prefix = "mihomo-android-arm64-v8-";
        else if ("armeabi-v7a".equals(abi)) prefix = "mihomo-android-armv7-";
        else if ("x86_64".equals(abi)) prefix = "mihomo-android-amd64-";
        else prefix = "mihomo-android-386-";
        return prefix + version + ".gz";
    }

    /**
     * At most once a day per source key (the manifest URL, or the mirror when none is set), it
     * updates a valid core to the latest stable tag. It downloads when the installed core is not a
     * stable tag, has another version, or fails a checksum the resolved asset carries. The check
     * record is written even when nothing was downloaded.
     */
    public static void checkCore(File dir) throws IOException {
        File binary = coreFile();
        File metaFile = new File(dir, "core.artifact");
        ReleaseAsset current = readCoreMeta(dir);
        boolean installed = current != null && isArtifactValid(binary, metaFile, current);
        String key = speedManifestUrl();
        if (TextUtils.isEmpty(key)) key = MIHOMO_MIRROR;
        // The skip requires a core that validates; a missing or damaged core is always checked,
        // even after a check earlier the same day.
        if (installed && isMetaFresh(dir, "speed-core-check.meta", key)) return;

        String latest = latestStableVersion();
        if (!latest.matches("v\\d+(?:\\.\\d+){1,3}")) {
            throw new IOException("invalid stable mihomo version: " + latest);
        }
        // Example: latest v1.18.9 and installed v1.19.0 compare below zero, so the installed core
        // stays.
        boolean currentStable = installed
                && current.version.matches("v\\d+(?:\\.\\d+){1,3}");
        if (currentStable && compareVersions(latest, current.version) < 0) {
            // Never downgrade a valid installed core.
        } else {
            ReleaseAsset artifact = resolveArtifact(latest, abi());
            if (!currentStable || !latest.equals(current.version)
                    || (artifact.hasChecksum()
                            && !isArtifactValid(binary, metaFile, artifact))) {
                downloadCore(binary, artifact);
                saveCoreMeta(dir, artifact);
                writeFileAtomically(metaFile, artifact.describe());
            }
        }

        JsonObject object = new JsonObject();
        object.addProperty("url", key);
        object.addProperty("checkedDay", todayDate());
        object.addProperty("updatedAt", formatTime(System.currentTimeMillis()));
        writeFileAtomically(new File(dir, "speed-core-check.meta"), object.toString());
    }

    /**
     * Drops the first character (the "v") and compares the parts as numbers, treating missing
     * parts as 0. Example: v1.9 against v1.10 gives -1, and v1.19 against v1.19.0 gives 0. Callers
     * pass tags that already match the vN.N pattern.
     */
    public static int compareVersions(String left, String right) {
        String[] a = left.substring(1).split("[.]");
        String[] b = right.substring(1).split("[.]");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) return Integer.compare(x, y);
        }
        return 0;
    }

    /**
     * Both the URL and the check day have to match; a URL change makes the cache stale
     * immediately.
     */
    public static boolean isMetaFresh(File dir, String name, String url) {
        return url.equals(readMetaField(dir, name, "url", ""))
                && todayDate().equals(readMetaField(dir, name, "checkedDay", ""));
    }

    /**
     * A missing file, bad JSON, a non-object root, or an empty value all return `fallback`.
     */
    public static String readMetaField(File dir, String name, String field, String fallback) {
        try {
            JsonElement parsed = JsonParser.parseString(readLimited(new FileInputStream(
                    new File(dir, name)), MAX_CONFIG_BYTES));
            String value = jsonString(parsed.getAsJsonObject(), field);
            return TextUtils.isEmpty(value) ? fallback : value;
        } catch (IOException | RuntimeException ignored) {
            return fallback;
        }
    }

    /**
     * Copies known files from the "speed" subfolder of the app files directory into `dir`, only
     * where the target does not exist yet, so nothing newer is ever overwritten. The legacy files
     * are left in place.
     */
    public static void migrateLegacyFiles(File dir) throws IOException {
        File legacy = new File(App.instance.getFilesDir(), "speed");
        if (!legacy.isDirectory() || legacy.equals(dir)) return;
        String[] names = {"speed-" + abi(), "core.artifact", "core.meta", "speed-resources.meta",
                "speed-subscription.meta", "manifest.json", "config.yaml", "geoip.metadb",
                "GeoSite.dat", "GeoIP.dat", "ASN.mmdb", "BundleMRS.7z", "override.yaml"};
        for (String name : names) {
            File source = new File(legacy, name);
            File target = new File(dir, name);
            if (source.isFile() && !target.exists()) {
                copyLimited(new FileInputStream(source), new FileOutputStream(target), MAX_RESOURCE_BYTES);
            }
        }
    }

    /**
     * The ELF header check comes first, so this is meant for the core binary. With `hasSha()`, the
     * file's hashes decide; otherwise core.artifact must hold exactly the asset description.
     */
    public static boolean isArtifactValid(File binary, File metaFile, ReleaseAsset artifact) {
        if (!binary.isFile()) return false;
        try { checkElfHeader(binary); }
        catch (IOException ignored) { return false; }
        if (artifact.hasSha()) {
            try { verifyArtifact(binary, artifact, MAX_CORE_BYTES, true); return true; }
            catch (IOException ignored) { return false; }
        }
        return artifact.describe().equals(readTextFile(metaFile));
    }

    /**
     * Without a version, the label is "md5:" plus the first 12 characters of the md5, or
     * "md5:unknown". Without a date, the binary's modification time is formatted instead.
     */
    public static void recordCoreVersion(File binary, ReleaseAsset artifact) {
        coreVersion = TextUtils.isEmpty(artifact.version)
                ? "md5:" + (TextUtils.isEmpty(artifact.md5) ? "unknown"
                        : artifact.md5.substring(0, Math.min(12, artifact.md5.length())))
                : artifact.version;
        coreDate = TextUtils.isEmpty(artifact.date) ? formatTime(binary.lastModified()) : artifact.date;
    }

    /**
     * Both updatedAt readers prefer the meta file and fall back to the value read under the
     * matching speed_*_updated_at key.
     */
    public static String resourceUpdatedAt() {
        return readMetaField(filesDirectory(), "speed-resources.meta", "updatedAt",
                com.bumptech.glide.d_2.D("speed_resource_updated_at", ""));
    }

    public static String subscriptionUpdatedAt() {
        return readMetaField(filesDirectory(), "speed-subscription.meta", "updatedAt",
                com.bumptech.glide.d_2.D("speed_subscription_updated_at", ""));
    }

    /**
     * Concatenates the core fingerprint, each resource key with its file name and fingerprint, and
     * the subscription and override digests, then turns the text into a name-based UUID. Equal
     * inputs give the same string, and any change to a core, resource or config gives a different
     * one.
     */
    public static String computeRevision(File dir) {
        StringBuilder value = new StringBuilder();
        ReleaseAsset core = readCoreMeta(dir);
        if (core != null) value.append(artifactFingerprint(core));
        for (Map.Entry<String, ReleaseAsset> item : readResourceMetas(dir).entrySet()) {
            value.append(item.getKey()).append(item.getValue().fileName)
                    .append(artifactFingerprint(item.getValue()));
        }
        value.append(metaOrFileDigest(dir, "speed-subscription.meta", "subscription.yaml"));
        value.append(metaOrFileDigest(dir, "speed-override.meta", "override.yaml"));
        // `nameUUIDFromBytes` derives the UUID from an MD5 of the bytes, so the value depends only
        // on the text.
        return UUID.nameUUIDFromBytes(value.toString().getBytes(StandardCharsets.UTF_8)).toString();
    }

    /**
     * The fingerprint prefers sha256, then md5, then the download digest, and falls back to the
     * full description; the prefixes keep the kinds apart.
     */
    public static String artifactFingerprint(ReleaseAsset asset) {
        if (!asset.sha256.isEmpty()) return "sha256:" + asset.sha256;
        if (!asset.md5.isEmpty()) return "md5:" + asset.md5;
        if (!asset.downloadSha256.isEmpty()) return "download-sha256:" + asset.downloadSha256;
        return asset.describe();
    }

    /**
     * Uses the sha256 recorded by `fetchConfig` when there is one, otherwise hashes the file
     * itself. A missing or unreadable file contributes an empty string.
     */
    public static String metaOrFileDigest(File dir, String meta, String fileName) {
        String digest = readMetaField(dir, meta, "sha256", "");
        if (!digest.isEmpty()) return digest;
        try {
            File file = new File(dir, fileName);
            return file.isFile() ? sha256Hex(file, MAX_CONFIG_BYTES) : "";
        } catch (IOException ignored) {
            return "";
        }
    }

    /**
     * Uses the device time zone. The daily freshness checks compare these yyyy-MM-dd strings, so
     * they roll over at local midnight.
     */
    public static String todayDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getDefault());
        return format.format(new Date());
    }

    /**
     * Form encoding turns a space into '+', and a literal '+' has already become %2B, so the
     * replacement only affects spaces. Example: "My Group" gives "My%20Group".
     */
    public static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (Exception ignored) {
            return Uri.encode(value);
        }
    }

    /**
     * Always starts with {"error", which `isControllerReady` uses to tell an error reply from a
     * real one.
     */
    public static String errorJson(String message) {
        JsonObject object = new JsonObject();
        object.addProperty("error", message == null ? "unknown error" : message);
        return object.toString();
    }

    /**
     * Refreshes the subscription, geo data, override and core in that order on the given network,
     * with the manifest taken from `manifestUrl`. Each failure is logged and marks the run
     * incomplete, but the later steps still run. It returns true only when every step worked and
     * the revision file was saved.
     */
    public static boolean runBackgroundRefresh(String subscriptionUrl, String overrideUrl, String manifestUrl,
            Network network) {
        boolean success = false;
        networkOverride.set(network);
        sourceOverride.set(manifestUrl == null ? "" : manifestUrl);
        try {
            File dir = filesDirectory();
            boolean complete;
            try {
                loadSubscription(new File(dir, "subscription.yaml"), subscriptionUrl, false);
                // `loadSubscription` quietly falls back to the cached file when a fetch fails, so
                // only today's freshness record proves that the fetch happened.
                if (!isSubscriptionFresh(dir, subscriptionUrl)) {
                    throw new IOException("subscription refresh did not succeed");
                }
                complete = true;
            } catch (IOException | RuntimeException e) {
                Logger.error("SpeedCore: background subscription refresh failed", e);
                complete = false;
            }
            // Interruption is checked between steps; a cancelled run returns false without writing
            // the revision.
            if (Thread.currentThread().isInterrupted()) {
                return false;
            }
            try {
                refreshGeoData(dir, false);
            } catch (IOException | RuntimeException e) {
                Logger.error("SpeedCore: background geo refresh failed", e);
                complete = false;
            }
            if (Thread.currentThread().isInterrupted()) {
                return false;
            }
            if (!TextUtils.isEmpty(overrideUrl)) {
                try {
                    refreshOverride(dir, overrideUrl);
                } catch (IOException | RuntimeException e) {
                    Logger.error("SpeedCore: background override refresh failed", e);
                    complete = false;
                }
            }
            if (Thread.currentThread().isInterrupted()) {
                return false;
            }
            try {
                refreshCore(dir);
            } catch (IOException | RuntimeException e) {
                Logger.error("SpeedCore: background core refresh failed", e);
                complete = false;
            }
            if (Thread.currentThread().isInterrupted()) {
                return false;
            }
            // The revision is saved under the directory lock so that it matches the files another
            // locked writer might be changing.
            try {
                try (CacheDirLock ignored = new CacheDirLock(dir)) {
                    String revision = computeRevision(dir);
                    File revisionFile = new File(dir, "speed-maintenance.revision");
                    if (!revision.equals(readTextFile(revisionFile))) {
                        writeFileAtomically(revisionFile, revision);
                    }
                }
                success = complete;
            } catch (IOException e) {
                Logger.error("SpeedCore: maintenance completion could not be saved", e);
            }
        } finally {
            // All three thread-locals are cleared, so a pooled thread does not keep this network,
            // this manifest source, or the cached manifest.
            networkOverride.remove();
            sourceOverride.remove();
            manifestCache.remove();
        }
        return success;
    }

    public static String errorMessage(Throwable t) {
        return TextUtils.isEmpty(t.getMessage()) ? t.getClass().getSimpleName() : t.getMessage();
    }

    /**
     * Fetches a subscription or override into `fileName` and records url, day, sha256, ETag and
     * Last-Modified in the meta file. A manifest asset with a checksum is used when its URL equals
     * `url`. Otherwise a plain or conditional GET runs, or a local read for a file: URL.
     */
    public static File fetchConfig(String url, File dir, String metaName, boolean force, String fileName)
            throws IOException {
        File target = new File(dir, fileName);
        // Unless forced, a file already checked today for the same URL is returned without any
        // network access.
        if (!force && target.isFile() && isMetaFresh(dir, metaName, url)) {
            return target;
        }
        ReleaseManifest manifest = loadManifest();
        ReleaseAsset asset = manifest == null ? null
                : manifest.findAssetFor("speed-subscription.meta".equals(metaName) ? "subscription" : "override");
        String etag;
        String lastModified;
        // Manifest route: a local file that still matches the checksum is kept. Otherwise the file
        // is downloaded to name.refresh, checked for emptiness, and written over the target. ETag
        // and Last-Modified are stored empty because the checksum decides freshness here.
        if (asset != null && asset.hasChecksum() && url.equals(asset.url)) {
            verified:
            {
                if (target.isFile()) {
                    if (asset.hasSha()) {
                        try {
                            verifyArtifact(target, asset, MAX_CONFIG_BYTES, true);
                            break verified;
                        } catch (IOException ignored) {
                        }
                    } else {
                        boolean current = false;
                        try {
                            current = asset.downloadSha256.equalsIgnoreCase(sha256Hex(target, MAX_CONFIG_BYTES));
                        } catch (IOException ignored) {
                        }
                        if (current) break verified;
                    }
                }
                File refreshed = new File(dir, fileName + ".refresh");
                try {
                    downloadArtifact(asset, refreshed, MAX_CONFIG_BYTES, false, asset.hasSha());
                    String content = readLimited(new FileInputStream(refreshed), MAX_CONFIG_BYTES);
                    if (TextUtils.isEmpty(content)) {
                        throw new IOException("empty Speed configuration");
                    }
                    writeFileAtomically(target, content);
                } finally {
                    refreshed.delete();
                }
            }
            etag = "";
            lastModified = "";
        } else {
            String content;
            if (url.startsWith("file:")) {
                content = fetchText(MAX_CONFIG_BYTES, url);
                etag = "";
                lastModified = "";
            } else {
                HttpURLConnection connection = openConnection2(url);
                try {
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(20000);
                    connection.setInstanceFollowRedirects(true);
                    connection.setRequestProperty("User-Agent", "TVBox-Speed/1.0");
                    // The conditional headers are sent only when the stored sha256 still matches
                    // the file on disk, so a cache that was edited or damaged is downloaded again
                    // in full.
                    String cachedSha = readMetaField(dir, metaName, "sha256", "");
                    boolean cached = target.isFile() && url.equals(readMetaField(dir, metaName, "url", ""))
                            && !cachedSha.isEmpty() && cachedSha.equals(sha256Hex(target, MAX_CONFIG_BYTES));
                    if (cached) {
                        etag = readMetaField(dir, metaName, "etag", "");
                        lastModified = readMetaField(dir, metaName, "lastModified", "");
                        if (!etag.isEmpty()) {
                            connection.setRequestProperty("If-None-Match", etag);
                        }
                        if (!lastModified.isEmpty()) {
                            connection.setRequestProperty("If-Modified-Since", lastModified);
                        }
                    } else {
                        etag = "";
                        lastModified = "";
                    }
                    int status = connection.getResponseCode();
                    // A 304 is accepted only for that cached case. Any other status outside 2xx is
                    // an error, and a 2xx body resets the validators unless the response sends new
                    // ones.
                    if (status == 304 && cached) {
                        content = readLimited(new FileInputStream(target), MAX_CONFIG_BYTES);
                    } else {
                        if (status < 200 || status >= 300) {
                            throw new IOException("Speed config download HTTP " + status);
                        }
                        content = readLimited(connection.getInputStream(), MAX_CONFIG_BYTES);
                        etag = "";
                        lastModified = "";
                    }
                    String etagHeader = connection.getHeaderField("ETag");
                    if (etagHeader != null) {
                        etag = etagHeader;
                    }
                    String lastModifiedHeader = connection.getHeaderField("Last-Modified");
                    if (lastModifiedHeader != null) {
                        lastModified = lastModifiedHeader;
                    }
                } finally {
                    connection.disconnect();
                }
            }
            if (TextUtils.isEmpty(content)) {
                throw new IOException("empty Speed configuration");
            }
            // The target is rewritten only when the content changed; an empty body never replaces
            // it.
            if (!target.isFile() || !content.equals(readLimited(new FileInputStream(target), MAX_CONFIG_BYTES))) {
                writeFileAtomically(target, content);
            }
        }
        String sha = sha256Hex(target, MAX_CONFIG_BYTES);
        String previousSha = readMetaField(dir, metaName, "sha256", "");
        JsonObject object = new JsonObject();
        object.addProperty("url", url);
        object.addProperty("checkedDay", todayDate());
        // updatedAt keeps its old value when the file hash is unchanged. Example: refetching
        // identical content moves checkedDay to today but leaves updatedAt alone.
        boolean unchanged = sha.equals(previousSha);
        long now = System.currentTimeMillis();
        object.addProperty("updatedAt", unchanged ? readMetaField(dir, metaName, "updatedAt", formatTime(now))
                : formatTime(now));
        object.addProperty("sha256", sha);
        object.addProperty("etag", etag);
        object.addProperty("lastModified", lastModified);
        writeFileAtomically(new File(dir, metaName), object.toString());
        return target;
    }

    /**
     * Runs the daily core check under the directory lock; `prepareCore` calls `checkCore` inside
     * its own lock instead.
     */
    public static void refreshCore(File dir) throws IOException {
        try (CacheDirLock ignored = new CacheDirLock(dir)) {
            checkCore(dir);
        }
    }

    /**
     * 0 or less gives "unknown", which also covers a `lastModified()` of 0 for a missing file.
     */
    public static String formatTime(long millis) {
        if (millis <= 0L) {
            return "unknown";
        }
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getDefault());
        return format.format(new Date(millis));
    }

    /**
     * When the value read is empty, a new token is made from a random UUID with its dashes removed
     * (32 hex characters).
     */
    public static String controlToken() {
        String token = com.bumptech.glide.d_2.D("speed_control_token", "");
        if (TextUtils.isEmpty(token)) {
            token = UUID.randomUUID().toString().replace("-", "");
            com.bumptech.glide.d_2.M(token, "speed_control_token");
        }
        return token;
    }

    /**
     * The file has to start with the four-byte ELF signature named in the error; a short file
     * fails as well, because `read()` returns -1.
     */
    public static void checkElfHeader(File file) throws IOException {
        try (InputStream input = new FileInputStream(file)) {
            if (input.read() != 127 || input.read() != 69 || input.read() != 76 || input.read() != 70) {
                throw new IOException("speed core is not an ELF executable");
            }
        }
    }

    /**
     * Masking with 0xff avoids sign extension; byte -1 becomes "ff", not "ffffffff".
     */
    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return builder.toString();
    }

    /**
     * A missing or JSON null key gives an empty string, and so does an object or array, because
     * `getAsString` throws for those. Booleans become "true" or "false" and numbers their text.
     */
    public static String jsonString(JsonObject object, String key) {
        String value = "";
        try {
            JsonElement element = object.get(key);
            if (element != null && !element.isJsonNull()) {
                value = element.getAsString();
            }
        } catch (Exception ignored) {
        }
        return value;
    }

    /**
     * Every cache file lives directly in the app files directory, which is created if missing.
     */
    public static File filesDirectory() {
        File dir = App.instance.getFilesDir();
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Without `hasSha()`, the check throws when a checksum is required and passes silently
     * otherwise. MD5 and SHA-256 are computed in one pass, and each one is compared only when an
     * expected value exists.
     */
    public static void verifyArtifact(File file, ReleaseAsset asset, long limit, boolean required) throws IOException {
        if (!asset.hasSha()) {
            if (required) {
                throw new IOException("artifact checksum is missing");
            }
            return;
        }
        MessageDigest md5;
        MessageDigest sha256;
        try {
            md5 = MessageDigest.getInstance("MD5");
            sha256 = MessageDigest.getInstance("SHA-256");
        } catch (Exception e) {
            throw new IOException("digest algorithm unavailable", e);
        }
        byte[] buffer = new byte[8192];
        long total = 0L;
        try (InputStream input = new BufferedInputStream(new FileInputStream(file))) {
            int read;
            while ((read = input.read(buffer)) != -1) {
                total += read;
                if (total > limit) {
                    throw new IOException("artifact exceeds limit");
                }
                md5.update(buffer, 0, read);
                sha256.update(buffer, 0, read);
            }
        }
        String actualMd5 = toHex(md5.digest());
        String actualSha = toHex(sha256.digest());
        String expectedMd5 = asset.md5;
        if (!TextUtils.isEmpty(expectedMd5) && !expectedMd5.equalsIgnoreCase(actualMd5)) {
            throw new IOException("MD5 mismatch: expected " + expectedMd5 + ", actual " + actualMd5);
        }
        String expectedSha = asset.sha256;
        if (!TextUtils.isEmpty(expectedSha) && !expectedSha.equalsIgnoreCase(actualSha)) {
            throw new IOException("SHA-256 mismatch");
        }
    }

    /**
     * One controller call with a 1200 ms budget; an empty reply or an error JSON means not ready.
     */
    public static boolean isControllerReady() {
        String response = callController("/version", 1200, "GET", null);
        return response != null && !response.isEmpty() && !response.startsWith("{\"error\"");
    }

    /**
     * Writes to name.tmp in the same directory, then renames it over the file. The interruption
     * checks before and after the write keep a cancelled refresh from replacing the target. When
     * the rename fails, the temp content is copied over the target instead.
     */
    public static void writeFileAtomically(File file, String content) throws IOException {
        checkInterrupted();
        File temporary = new File(file.getParentFile(), file.getName() + ".tmp");
        try (FileOutputStream output = new FileOutputStream(temporary)) {
            output.write(content.getBytes(StandardCharsets.UTF_8));
        }
        checkInterrupted();
        if (!temporary.renameTo(file)) {
            copyLimited(new FileInputStream(temporary), new FileOutputStream(file), MAX_CONFIG_BYTES);
            temporary.delete();
        }
    }

    /**
     * Matches the local HTTP proxy URL and the SOCKS URL on port 8890.
     */
    public static boolean isSpeedProxy(String proxy) {
        return HTTP_PROXY_URL.equals(proxy) || "socks5://127.0.0.1:8890".equals(proxy);
    }

    /**
     * Trims the value and prefixes "v" when it starts with a digit. The result must be at most 80
     * characters and contain no slash, backslash or "..". Examples: " 1.19.0 " gives "v1.19.0",
     * "alpha" stays the same, and "../x" gives an empty string.
     */
    public static String normalizeVersion(String version) {
        String tag = version == null ? "" : version.trim();
        if (tag.isEmpty()) {
            return "";
        }
        if (!tag.startsWith("v") && Character.isDigit(tag.charAt(0))) {
            tag = "v".concat(tag);
        }
        if (tag.length() <= 80 && !tag.contains("/") && !tag.contains("\\") && !tag.contains("..")) {
            return tag;
        }
        return "";
    }

    /**
     * Returns the first of the four supported ABIs in the device's preference order, and
     * armeabi-v7a when none is listed.
     */
    public static String abi() {
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis != null) {
            for (String abi : abis) {
                if ("arm64-v8a".equals(abi) || "armeabi-v7a".equals(abi) || "x86_64".equals(abi) || "x86".equals(abi)) {
                    return abi;
                }
            }
        }
        return "armeabi-v7a";
    }

    /**
     * Does nothing when already bound. The current proxy is remembered for `unbindProxy` unless it
     * is already a speed proxy, then `ProxyManager` is pointed at the local HTTP port.
     */
    public static void bindProxy() {
        if (proxyEnabled) {
            return;
        }
        String current = AppPrefs.getProxy();
        previousProxy = isSpeedProxy(current) ? "" : current;
        proxyEnabled = true;
        com.bumptech.glide.d_2.M(HTTP_PROXY_URL, "proxy");
        ProxyManager.setProxyUrl(HTTP_PROXY_URL);
    }

    /**
     * Reads at most 4096 bytes. Any failure gives an empty string, which never equals a non-empty
     * asset description or revision.
     */
    public static String readTextFile(File file) {
        try {
            return readLimited(new FileInputStream(file), 4096L);
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * One binary per ABI, e.g. speed-arm64-v8a in the files directory.
     */
    public static File coreFile() {
        return new File(filesDirectory(), "speed-" + abi());
    }

    /**
     * Closes `stream` and decodes the whole content as UTF-8 at the end. The cap and interruption
     * are checked for each chunk read.
     */
    public static String readLimited(InputStream stream, long limit) throws IOException {
        try (InputStream input = new BufferedInputStream(stream)) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            long total = 0L;
            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    return output.toString(StandardCharsets.UTF_8.name());
                }
                checkInterrupted();
                total += read;
                if (total > limit) {
                    throw new IOException("response exceeds limit");
                }
                output.write(buffer, 0, read);
            }
        }
    }

    /**
     * A file: URL is read locally. Otherwise it is a GET with redirects followed; a status outside
     * 2xx becomes an `IOException`. The GitHub JSON Accept header is sent to every host.
     */
    public static String fetchText(long limit, String url) throws IOException {
        if (url.startsWith("file:")) {
            return readLimited(new FileInputStream(new File(URI.create(url))), limit);
        }
        HttpURLConnection connection = openConnection2(url);
        try {
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(20000);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("User-Agent", "TVBox-Speed/1.0");
            connection.setRequestProperty("Accept", "application/vnd.github+json");
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("download " + status + ": " + url);
            }
            return readLimited(connection.getInputStream(), limit);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Checks whether today's subscription, core check, resources and optional override are present
     * and fresh. If any check fails, it schedules one `BackgroundRefreshTask`. It does nothing
     * without a subscription URL or while the core is busy.
     */
    public static void ensureFreshResources() {
        String sub = AppPrefs.getSpeedSubscription();
        String override = AppPrefs.getSpeedOverride();
        String manifestUrl = AppPrefs.getSpeedManifestUrl();
        if (TextUtils.isEmpty(sub) || isBusy()) {
            return;
        }
        File dir = filesDirectory();
        String coreKey = TextUtils.isEmpty(manifestUrl) ? MIHOMO_MIRROR : manifestUrl;
        boolean fresh = false;
        // Resources count as fresh only when they were checked today against the same manifest
        // URL, and all four files exist.
        if (isMetaFresh(dir, "speed-subscription.meta", sub) && new File(dir, "subscription.yaml").isFile()
                && isMetaFresh(dir, "speed-core-check.meta", coreKey) && coreFile().isFile()
                && todayDate().equals(readMetaField(dir, "speed-resources.meta", "checkedDay", ""))
                && manifestUrl.equals(readMetaField(dir, "speed-resources.meta", "source", ""))) {
            boolean resourcesPresent = true;
            for (String key : new String[]{"geoip", "geosite", "geoip_dat", "asn"}) {
                if (!new File(dir, resourceFileName(key)).isFile()) {
                    resourcesPresent = false;
                    break;
                }
            }
            if (resourcesPresent && (TextUtils.isEmpty(override)
                    || (isMetaFresh(dir, "speed-override.meta", override) && new File(dir, "override.yaml").isFile()))) {
                // Even when every part is fresh, the stored revision has to equal one computed
                // now, so that files changed since the last maintenance still trigger a refresh.
                fresh = computeRevision(dir).equals(readTextFile(new File(dir, "speed-maintenance.revision")));
            }
        }
        // `compareAndSet` lets only one caller schedule the refresh. Without a usable network the
        // flag is released again and no task is queued.
        if (!fresh) {
            AtomicBoolean started = updateStarted;
            if (started.compareAndSet(false, true)) {
                Network network = SpeedUpdateJob.findNetwork(ContextProvider.get(), null);
                if (network == null) {
                    started.set(false);
                    return;
                }
                App.runOnBackground(new BackgroundRefreshTask(sub, override, manifestUrl, network));
            }
        }
    }

    /**
     * The binding stays active only while the core is enabled, running and `proxyEnabled` is set.
     * The proxy URL given to `ManagerHolder.manager` follows the same condition.
     */
    public static void updateProxyBinding() {
        ForeignProbe.instance.probeControllerForeign();
        boolean active = AppPrefs.isSpeedEnabled() && state == STATE_RUNNING && proxyEnabled;
        if (active) {
            bindProxy();
        } else {
            unbindProxy();
        }
        ManagerHolder.manager.setProxyUrl(active ? HTTP_PROXY_URL : "");
    }

    /**
     * Every failure is returned as error JSON instead of being thrown. Example: a 401 reply gives
     * {"error":"controller 401: <body>"}, and a refused connection gives the exception message.
     */
    public static String callController(String path, int timeoutMillis, String method, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL("http://127.0.0.1:8893" + path).openConnection();
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            connection.setUseCaches(false);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Authorization", "Bearer " + controlToken());
            connection.setRequestProperty("Accept", "application/json");
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream output = connection.getOutputStream()) {
                    output.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // For status 400 and above the error stream is read, which can be null; a null stream
            // gives an empty body.
            InputStream input = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = input == null ? "" : readLimited(input, MAX_CONFIG_BYTES);
            return status >= 400 ? errorJson("controller " + status + ": " + text) : text;
        } catch (Throwable t) {
            return errorJson(t.getMessage() == null ? t.getClass().getSimpleName() : t.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Does not clear the interrupt flag, so every later check on the same thread also throws.
     */
    public static void checkInterrupted() throws InterruptedIOException {
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedIOException("Speed cache update cancelled");
        }
    }

    /**
     * When not bound, this still clears a speed proxy found in the preference. When bound, the
     * remembered proxy is restored only if the preference still points at a speed proxy, so a
     * proxy chosen elsewhere in the meantime is kept.
     */
    public static void unbindProxy() {
        if (!proxyEnabled) {
            if (isSpeedProxy(AppPrefs.getProxy())) {
                com.bumptech.glide.d_2.M("", "proxy");
                ProxyManager.setProxyUrl("");
            }
            return;
        }
        if (isSpeedProxy(AppPrefs.getProxy())) {
            String restored = previousProxy == null ? "" : previousProxy;
            com.bumptech.glide.d_2.M(restored, "proxy");
            ProxyManager.setProxyUrl(restored);
        }
        previousProxy = "";
        proxyEnabled = false;
    }

    /**
     * Closes both streams. It updates `downloadedBytes` after each chunk and sets a percentage
     * only when the total is known. Example: 50 of 200 bytes gives 25, and an unknown total keeps
     * -1.
     */
    public static void copyWithProgress(InputStream input, FileOutputStream output, long limit) throws IOException {
        try (InputStream source = input; OutputStream buffered = new BufferedOutputStream(output)) {
            byte[] buffer = new byte[8192];
            long total = 0L;
            while (true) {
                int read = source.read(buffer);
                if (read == -1) {
                    break;
                }
                checkInterrupted();
                total += read;
                if (total > limit) {
                    throw new IOException("download exceeds limit");
                }
                buffered.write(buffer, 0, read);
                downloadedBytes = total;
                int progress = -1;
                if (downloadTotal > 0L) {
                    progress = (int) Math.min(100L, total * 100L / downloadTotal);
                }
                downloadProgress = progress;
            }
        }
    }

    /**
     * Same copy as `copyWithProgress` with the same cap and interruption checks, but without
     * touching the progress fields; it closes both streams.
     */
    public static void copyLimited(InputStream input, FileOutputStream output, long limit) throws IOException {
        try (InputStream source = input; OutputStream buffered = new BufferedOutputStream(output)) {
            byte[] buffer = new byte[8192];
            long total = 0L;
            while (true) {
                int read = source.read(buffer);
                if (read == -1) {
                    break;
                }
                checkInterrupted();
                total += read;
                if (total > limit) {
                    throw new IOException("download exceeds limit");
                }
                buffered.write(buffer, 0, read);
            }
        }
    }

    /**
     * Streams the file through SHA-256 and fails once the file passes `limit` bytes.
     */
    public static String sha256Hex(File file, long limit) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (Exception e) {
            throw new IOException("digest algorithm unavailable", e);
        }
        byte[] buffer = new byte[8192];
        long total = 0L;
        try (InputStream input = new BufferedInputStream(new FileInputStream(file))) {
            int read;
            while ((read = input.read(buffer)) != -1) {
                total += read;
                if (total > limit) {
                    throw new IOException("artifact exceeds limit");
                }
                digest.update(buffer, 0, read);
            }
        }
        return toHex(digest.digest());
    }

    /**
     * A thread override wins even when it is empty, so a background refresh started with no
     * manifest URL uses no manifest whatever the preference says.
     */
    public static String speedManifestUrl() {
        String value = sourceOverride.get();
        return value == null ? AppPrefs.getSpeedManifestUrl() : value;
    }

}
