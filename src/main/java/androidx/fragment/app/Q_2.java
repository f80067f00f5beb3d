/*
 * ViewModel that keeps retained fragments keyed by their who string. e drops one and logs only if
 * an entry was actually removed.
 */
package androidx.fragment.app;

import android.util.Log;

import androidx.lifecycle.ViewModel;

import java.util.HashMap;

/** FragmentManagerViewModel：按 who 保存保留实例的 fragment。 */
public final class Q_2 extends ViewModel {
    final HashMap<String, u_2> a = new HashMap<>();

    /** removeRetainedFragment */
    public void e(u_2 fragment) {
        // remove returns null for an unknown who, so a miss writes no log.
        if (a.remove(fragment.p_2) != null && Log.isLoggable("FragmentManager", 2)) {
            Log.v("FragmentManager", "Updating retained Fragments: Removed " + fragment);
        }
    }
}
