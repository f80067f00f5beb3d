// Stand-in for the obsez file chooser's PermissionActivity (not served): asks for the PERMISSIONS
// extra and hands the result to the callback waiting under REQUEST_CODE, then closes.
package com.obsez.android.lib.filechooser.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import chooser.PermissionListener;
import permissions.PermissionRequests;

public class PermissionActivity extends Activity {
    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra("PERMISSIONS");
        requestCode = getIntent().getIntExtra("REQUEST_CODE", -1);
        boolean granted = true;
        for (String permission : permissions == null ? new String[0] : permissions) {
            granted &= checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            finishWith(true);
        } else {
            // The mask turns a missing REQUEST_CODE (-1) into 65535, a non-negative code that
            // Activity.requestPermissions accepts; finishWith still looks up the unmasked value.
            requestPermissions(permissions, requestCode & 0xffff);
        }
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] results) {
        boolean granted = results.length > 0;
        for (int result : results) granted &= result == PackageManager.PERMISSION_GRANTED;
        finishWith(granted);
    }

    private void finishWith(boolean granted) {
        PermissionListener listener = PermissionRequests.callbacks.get(requestCode);
        PermissionRequests.callbacks.remove(requestCode);
        finish();
        if (listener != null) listener.onResult(granted);
    }
}
