package app.settings;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import app.speed.SpeedCore;
import app.util.GoProxyManager;
import app.util.Toast;
import com.github.tvbox.osc.App;
import com.github.tvbox.osc.api.DoubanImageHost;
import com.github.tvbox.osc.api.ImageHostState;
import lifecycle.AppPrefs;

/**
 * Background and main-thread steps of Speed, the local play proxy and the Douban image hosts,
 * picked by kind: 3 image host rotation, 9 Speed core watchdog, 10 core start, 12 subscription refresh, 13 core download while Speed is
 * off, 14 resource refresh, 16 play proxy watchdog, 17 and 18 play proxy reset, 19 play proxy up.
 */
public final class RefreshTask implements Runnable {
    public final int kind;

    public RefreshTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3: {
                // Probes the image hosts in list order: the first that serves a poster becomes
                // current, hosts that fail are blocked and answering ones unblocked. With no
                // answering host the state stays as it is.
                try {
                    ImageHostState snapshot = DoubanImageHost.currentHost.get();
                    Set<String> blocked = new LinkedHashSet<>(snapshot.blocked);
                    String pick = null;
                    for (String host : snapshot.hosts) {
                        if (DoubanImageHost.checkPoster(host) == 1) {
                            blocked.remove(host);
                            if (pick == null) pick = host;
                        } else {
                            blocked.add(host);
                        }
                    }
                    if (pick != null) {
                        DoubanImageHost.currentHost.compareAndSet(snapshot,
                                new ImageHostState(snapshot.hosts, blocked, pick, snapshot.rewriteAll));
                    }
                    DoubanImageHost.lastRotate = System.currentTimeMillis();
                } finally {
                    DoubanImageHost.rotating.set(false);
                }
                return;
            }
            case 9: {
                // Runs on the main thread 10 s after a start ends; a core that died since is
                // restarted, a running one is checked again 10 s later.
                if (!AppPrefs.isSpeedEnabled() || SpeedCore.state != SpeedCore.STATE_RUNNING) return;
                Process process = SpeedCore.coreProcess;
                if (process == null || !process.isAlive()) {
                    SpeedCore.lastError = "core exited";
                    App.runOnBackground(SpeedCore::restartCore);
                } else {
                    App.runOnMainThreadDelayed(SpeedCore.delayedTask, 10000);
                }
                return;
            }
            case 10:
                SpeedCore.start();
                return;
            case 12: {
                File dir = SpeedCore.filesDirectory();
                try {
                    SpeedCore.loadSubscription(new File(dir, "subscription.yaml"), AppPrefs.getSpeedSubscription(), true);
                    SpeedCore.subscriptionError = "";
                } catch (IOException | RuntimeException e) {
                    SpeedCore.subscriptionError = SpeedCore.errorMessage(e);
                } finally {
                    SpeedCore.forceSubscription = false;
                    SpeedCore.subscriptionUpdating = false;
                }
                return;
            }
            case 13: {
                // Installs the requested core without starting it.
                try {
                    SpeedCore.prepareCore(SpeedCore.filesDirectory(), SpeedCore.requestedVersion, true);
                    synchronized (SpeedCore.lock) {
                        SpeedCore.state = SpeedCore.STATE_STOPPED;
                    }
                    Toast.show("Speed 核心已安装 " + SpeedCore.coreVersion);
                } catch (IOException | RuntimeException e) {
                    SpeedCore.forceRefresh = false;
                    SpeedCore.lastError = SpeedCore.errorMessage(e);
                    synchronized (SpeedCore.lock) {
                        SpeedCore.state = SpeedCore.STATE_ERROR;
                    }
                    Toast.show("Speed 核心安装失败: " + SpeedCore.lastError);
                }
                SpeedCore.runPendingStartActions();
                return;
            }
            case 14:
                try {
                    SpeedCore.refreshGeoData(SpeedCore.filesDirectory(), true);
                } catch (IOException | RuntimeException e) {
                    SpeedCore.resourceError = SpeedCore.errorMessage(e);
                } finally {
                    SpeedCore.resourceUpdating = false;
                }
                return;
            case 16:
                // Play proxy watchdog: a started helper that stops answering is restarted.
                App.runOnBackground(() -> {
                    if (GoProxyManager.proxyProcess != null && !GoProxyManager.pingProxy()) {
                        GoProxyManager.resetPlayback();
                    }
                });
                return;
            case 17:
                App.runOnBackground(GoProxyManager::resetPlayback);
                return;
            case 19:
                Toast.show("播放代理已重启");
                return;
            default:
                GoProxyManager.resetPlayback();
                return;
        }
    }
}
