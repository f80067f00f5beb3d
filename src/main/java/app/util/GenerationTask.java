package app.util;

import com.github.tvbox.osc.App;

/**
 * One proxy connectivity check of ProxyManager for a URL and generation. Kind 0 runs the check
 * (background); kind 1 is the rescheduled check posted on the main thread, which hands it back to
 * the background.
 */
public final class GenerationTask implements Runnable {
    public final String proxyUrl;
    public final int generation;
    public final int kind;

    public GenerationTask(String proxyUrl, int generation, int kind) {
        this.proxyUrl = proxyUrl;
        this.generation = generation;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            ProxyManager.checkProxyConnectivity(generation, proxyUrl);
        } else if (ProxyManager.isCurrentGeneration(generation, proxyUrl)) {
            App.runOnBackground(new GenerationTask(proxyUrl, generation, 0));
        }
    }
}
