package binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of a screen that is one list under a LinearLayout root (the favourites screen); kind
 * names the layout it was built from.
 */
public final class ControllerWrapper implements ViewBindingHolder {
    public final LinearLayout root;
    public final RecyclerView recyclerView;
    public final int kind;

    public ControllerWrapper(@NonNull LinearLayout root, @NonNull RecyclerView recyclerView, int kind) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.kind = kind;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
