package app.permission;

import java.util.ArrayList;

/**
 * Answer of a PermissionRequest: whether every permission asked for is granted, and which are
 * granted and which denied.
 */
public interface PermissionResultCallback {
    void onPermissionResult(boolean allGranted, ArrayList granted, ArrayList denied);
}
