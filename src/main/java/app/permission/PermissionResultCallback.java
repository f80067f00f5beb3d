package app.permission;

import java.util.ArrayList;

/**
 * Told once a permission request ends: whether every permission was granted, and which were and
 * were not.
 */
public interface PermissionResultCallback {

    void onPermissionResult(boolean allGranted, ArrayList granted, ArrayList denied);
}
