package app.permission;

import java.util.ArrayList;

/**
 * The answer to a permission request (PermissionRequest.e): whether all were granted, and which
 * permissions were granted and which denied.
 */
public interface PermissionResultCallback {
    void onPermissionResult(boolean allGranted, ArrayList granted, ArrayList denied);
}
