/*
 * Sorts the requested runtime permissions into granted and missing, and reports the outcome to a
 * PermissionResultCallback. Names gathered by o are checked in e. If none is missing, the callback
 * runs at once. Otherwise the two lists and the callback are handed to a UI-less fragment that is
 * added to the activity. When started, that fragment launches the system dialog for the missing
 * names, folds the answer into the granted list, removes itself and calls back.
 */
package app.permission;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Runtime permission request of an activity (com.bumptech.glide.c.D(activity)): o adds the
 * permissions, e asks for the missing ones and answers the callback. Permissions already granted
 * answer at once; the others are asked through a headless fragment.
 */
public final class PermissionRequest {
    public final FragmentActivity activity;
    public final ArrayList<String> permissions = new ArrayList<>();

    public PermissionRequest(FragmentActivity activity) {
        this.activity = activity;
    }

    public PermissionRequest o(String... names) {
        // Names are appended in order and duplicates are kept, so a repeated name is checked, and
        // if missing asked, once per copy.
        Collections.addAll(permissions, names);
        return this;
    }

    public void e(PermissionResultCallback callback) {
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        for (String name : permissions) {
            (ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED ? granted : denied).add(name);
        }
        // An empty permission list also ends here, so the callback gets true with two empty lists.
        if (denied.isEmpty()) {
            callback.onPermissionResult(true, granted, denied);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.granted = granted;
        fragment.asked = denied;
        fragment.callback = callback;
        // The request itself starts from the fragment's onStart; allowing state loss lets the add
        // go through even after the activity saved its state.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "permission_request").commitAllowingStateLoss();
    }

    /** Asks once when started, answers the callback and removes itself. */
    public static final class RequestFragment extends Fragment {
        public ArrayList<String> granted = new ArrayList<>();
        public ArrayList<String> asked = new ArrayList<>();
        public PermissionResultCallback callback;
        private ActivityResultLauncher<String[]> launcher;
        private boolean launched;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The launcher must be registered here, before the fragment starts, because onStart
            // launches it.
            launcher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);
        }

        @Override
        public void onStart() {
            super.onStart();
            // The launched flag stops a second onStart from asking again. A fragment re-created by
            // the system gets none of these fields back, so its callback is null and it never
            // asks.
            if (launched || callback == null) return;
            launched = true;
            launcher.launch(asked.toArray(new String[0]));
        }

        private void onResult(Map<String, Boolean> result) {
            ArrayList<String> denied = new ArrayList<>();
            for (String name : asked) {
                // A name absent from the result map counts as denied. Granted ones join the list
                // built in e, so the callback sees earlier and new grants together.
                if (Boolean.TRUE.equals(result.get(name))) granted.add(name);
                else denied.add(name);
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback != null) callback.onPermissionResult(denied.isEmpty(), granted, denied);
        }
    }
}
