// Stand-in for androidx.viewbinding.ViewBinding (viewbinding runtime, not served here):
// the interface every generated view binding implements.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    /** The outermost view of the bound layout. */
    View getRoot();
}
