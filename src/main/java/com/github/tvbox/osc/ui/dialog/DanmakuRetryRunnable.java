/*
 * Applies the result of a node switch from SourceStatusDialog. A result without an error marker
 * toasts the node and current choice, relabels the label, and recolors each node view so the one
 * named current stands out. Any other result is shown as a toast. views and names are parallel
 * lists, read by the same index.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class DanmakuRetryRunnable implements Runnable {
    public final SourceStatusDialog dialog;
    public final String result;
    public final String node;
    public final Context context;
    public final String current;
    public final TextView label;
    public final List<String> names;
    public final List<TextView> views;

    public DanmakuRetryRunnable(SourceStatusDialog dialog, String result, String node,
            String current, TextView label, ArrayList<TextView> views,
            ArrayList<String> names, Context context) {
        this.dialog = dialog;
        this.result = result;
        this.node = node;
        this.current = current;
        this.label = label;
        this.views = views;
        this.names = names;
        this.context = context;
    }

    @Override
    public void run() {
        String result = this.result;
        // A null result counts as success, and the error check is a plain substring test for the
        // quoted word "error", not a JSON parse.
        if (result == null || !result.contains("\"error\"")) {
            String node = this.node;
            String current = this.current;
            DialogUtils.showToast("节点 " + node + " → " + current);
            label.setText(node + " · 当前 " + current);
            // Highlight the current node; the others use the theme's primary text color.
            for (int i = 0; i < views.size(); i++) {
                TextView tv = views.get(i);
                // names is read at every index of views, so it must be at least as long as views
                // or get throws IndexOutOfBoundsException.
                boolean selected = names.get(i).equals(current);
                if (selected) {
                    tv.setTextColor(android.graphics.Color.parseColor("#66D68A"));
                } else {
                    int value;
                    TypedValue typedValue = new TypedValue();
                    Context context = this.context;
                    context.getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
                    // When the theme attribute points at a color resource, resourceId is non-zero
                    // and the color is loaded from it; otherwise data already holds the color
                    // value.
                    if (typedValue.resourceId != 0) {
                        value = androidx.core.content.ContextCompat.getColor(context, typedValue.resourceId);
                    } else {
                        value = typedValue.data;
                    }
                    tv.setTextColor(value);
                }
            }
        } else {
            DialogUtils.showToast(result);
        }
    }
}
