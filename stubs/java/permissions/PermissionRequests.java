// Stand-in for the obsez file chooser's pending permission requests (not served): the callback
// waiting for each request code.
package permissions;

import android.util.SparseArray;

import chooser.PermissionListener;

import java.util.Random;

public final class PermissionRequests {
    public static final Random random = new Random();
    public static final SparseArray<PermissionListener> callbacks = new SparseArray<>();

    private PermissionRequests() {
    }
}
