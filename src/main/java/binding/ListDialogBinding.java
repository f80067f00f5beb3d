package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.github.tvbox.osc.ui.custom.CustomRecyclerView;

/**
 * Binding of a list dialog: a LinearLayout holding the recycler (id recycler).
 */
public final class ListDialogBinding implements ViewBindingHolder {

    // Layout variant this binding was built for.
    public final int layoutKind;
    public final LinearLayout rootLayout;
    public final CustomRecyclerView recycler;
    // The recycler under the name the dialogs' holders use.
    public final CustomRecyclerView list;

    public ListDialogBinding(@NonNull LinearLayout rootLayout, @NonNull CustomRecyclerView recycler, int layoutKind) {
        this.layoutKind = layoutKind;
        this.rootLayout = rootLayout;
        this.recycler = recycler;
        this.list = recycler;
    }

    public static ListDialogBinding inflate(LayoutInflater inflater) {
        View view = inflater.inflate(2131624065, null, false);
        CustomRecyclerView recycler = view.findViewById(2131428153);
        if (recycler == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(2131428153));
        }
        return new ListDialogBinding((LinearLayout) view, recycler, 3);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
