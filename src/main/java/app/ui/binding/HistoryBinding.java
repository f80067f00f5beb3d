/*
 * Inflates the history layout without attaching it (null parent, attachToRoot false) and keeps its
 * clear button and recycler as final fields. The caller sets the root as content and wires the two
 * views directly.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.R;

import viewbinding.ViewBindingHolder;

/**
 * Binding of the history screen (activity_history_list): the clear button and the grid.
 */
public final class HistoryBinding implements ViewBindingHolder {
    public final LinearLayout root;
    public final ImageView clearButton;
    public final RecyclerView listView;

    public HistoryBinding(@NonNull LinearLayout root, @NonNull ImageView clearButton, @NonNull RecyclerView listView) {
        this.root = root;
        this.clearButton = clearButton;
        this.listView = listView;
    }

    public static HistoryBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_history_list, null, false);
        // findViewById searches root's subtree for each id. The cast throws ClassCastException if
        // the layout's root is not a LinearLayout, and an id absent from the layout gives a null
        // field.
        return new HistoryBinding((LinearLayout) root, root.findViewById(R.id.history_clear), root.findViewById(R.id.recycler));
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
