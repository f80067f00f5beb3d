/*
 * A weakly keyed set of overlay views in use: a view drops out once garbage collected.
 */
package util;

import android.view.View;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 当前登记在用的浮层 View
 */
public final class OverlayRegistry {

    public static final Set<View> activeViews = Collections.newSetFromMap(new WeakHashMap<>());

    private OverlayRegistry() {
    }
}
