package org.fourthline.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for cling's AndroidUpnpServiceImpl (org.fourthline.cling, not served here): the
 * Android service hosting a UPnP stack, bound through its inner Binder. This one runs no stack.
 */
public class AndroidUpnpServiceImpl extends Service {

    public class Binder extends android.os.Binder {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
