package app.ui.binding;

import androidx.annotation.NonNull;

import binding.ViewBindingHolder;
import com.github.tvbox.osc.ui.custom.CustomRecyclerView;

/**
 * Binding of a dialog whose root is the recycler itself.
 */
public final class RecyclerDialogBinding implements ViewBindingHolder {

    // Layout variant this binding was built for.
    public final int layoutKind;
    public final CustomRecyclerView rootRecycler;
    public final CustomRecyclerView recycler;
    // The recycler under the name the dialogs' holders use.
    public final CustomRecyclerView list;

    public RecyclerDialogBinding(@NonNull CustomRecyclerView rootRecycler, @NonNull CustomRecyclerView recycler, int layoutKind) {
        this.layoutKind = layoutKind;
        this.rootRecycler = rootRecycler;
        this.recycler = recycler;
        this.list = recycler;
    }

    @NonNull
    @Override
    public CustomRecyclerView getRoot() {
        return rootRecycler;
    }
}
