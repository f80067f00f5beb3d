package org.fourthline.cling.android;

/**
 * Stand-in for cling's AndroidUpnpServiceConfiguration (org.fourthline.cling, not served here):
 * the UPnP settings a renderer service runs with; only the alive-notification interval is read.
 */
public class AndroidUpnpServiceConfiguration {

    /** 0: the stack's default interval. */
    public int getAliveIntervalMillis() {
        return 0;
    }
}
