package com.android.cast.dlna.dmr;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;

/**
 * Stand-in for the DLNA renderer library's DLNARendererService (com.android.cast.dlna.dmr, not
 * served here), the service that makes the TV a UPnP MediaRenderer: a plain bindable service that
 * announces nothing, since the renderer is a device-side library.
 */
public class DLNARendererService extends AndroidUpnpServiceImpl {
}
