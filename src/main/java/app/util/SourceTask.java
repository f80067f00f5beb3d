package app.util;

import com.github.tvbox.osc.App;

/**
 * Action 1 queues a new action-2 task on the background only while the site/url pair is still
 * current. Actions 0, 2 and any other value check proxy connectivity.
 */
public final class SourceTask implements Runnable {
    public final int action, siteIndex;
    public final String url;

    public SourceTask(String url, int siteIndex, int action) {
        this.action = action;
        this.url = url;
        this.siteIndex = siteIndex;
    }

    @Override
    public final void run() {
        String value = url;
        int site = siteIndex;
        switch (action) {
            case 0: {
                ProxyManager.checkProxyConnectivity(site, value);
                break;
            }
            case 1: {
                if (ProxyManager.isCurrentGeneration(site, value))
                    App.runOnBackground(new SourceTask(value, site, 2));
                break;
            }
            default: {
                ProxyManager.checkProxyConnectivity(site, value);
                break;
            }
        }
    }
}
