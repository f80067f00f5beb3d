/*
 * Makes the UPnP service send alive announcements every 5 seconds.
 */
package dlna.renderer;

import org.fourthline.cling.android.AndroidUpnpServiceConfiguration;

public final class RendererUpnpConfiguration extends AndroidUpnpServiceConfiguration {
    @Override
    public final int getAliveIntervalMillis() {
        return 5_000;
    }
}
