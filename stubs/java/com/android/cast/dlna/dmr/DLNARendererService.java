package com.android.cast.dlna.dmr;

import android.content.Intent;
import android.os.IBinder;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;

import dlna.renderer.RendererBinder;

/**
 * Stand-in for the DLNA renderer library's DLNARendererService (com.android.cast.dlna.dmr, not
 * served here), the service that makes the TV a UPnP MediaRenderer: a plain bindable service that
 * announces nothing, since the renderer is a device-side library. Its binder is the library's
 * RendererBinder, which hands the service to the client (CastActivity).
 */
public class DLNARendererService extends AndroidUpnpServiceImpl {

    @Override
    public IBinder onBind(Intent intent) {
        return new RendererBinder(this);
    }
}
