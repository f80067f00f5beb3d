package app.permission;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Asks the user for runtime permissions from an activity (com.bumptech.glide.c.D(activity)):
 * o names the permissions, e asks for those not yet granted through a headless fragment and
 * hands the answer to the callback (at once when all are granted already).
 */
public final class PermissionRequest {
    public final FragmentActivity activity;
    public final ArrayList<String> permissions = new ArrayList<>();

    public PermissionRequest(FragmentActivity activity) {
        this.activity = activity;
    }

    public PermissionRequest o(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    public void e(PermissionResultCallback callback) {
        ArrayList<String> missing = new ArrayList<>();
        for (String name : permissions) {
            if (ContextCompat.checkSelfPermission(activity, name) != PackageManager.PERMISSION_GRANTED) missing.add(name);
        }
        if (missing.isEmpty()) {
            callback.onPermissionResult(true, new ArrayList<>(permissions), new ArrayList<>());
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        fragment.callback = callback;
        fragment.missing = missing;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "permission_request").commitNowAllowingStateLoss();
    }

    /** Headless fragment that asks and receives the answer */
    public static final class RequestFragment extends Fragment {
        public PermissionRequest request;
        public PermissionResultCallback callback;
        public ArrayList<String> missing;

        @Override
        public void onStart() {
            super.onStart();
            if (missing != null && !missing.isEmpty()) {
                requestPermissions(missing.toArray(new String[0]), 1);
                missing = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            ArrayList<String> granted = new ArrayList<>();
            ArrayList<String> denied = new ArrayList<>();
            for (String name : request.permissions) {
                if (ContextCompat.checkSelfPermission(request.activity, name) == PackageManager.PERMISSION_GRANTED) granted.add(name);
                else denied.add(name);
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback != null) callback.onPermissionResult(denied.isEmpty(), granted, denied);
        }
    }
}
