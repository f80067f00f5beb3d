/*
 * Bottom sheet that lists a Result through a SearchAdapter. The caller sets result before the view
 * is created. setupRecycler then gives it to the adapter, attaches the adapter with spacing and
 * posts a DispatchRunnable. The list is hidden when the adapter has no items.
 */
package com.github.tvbox.osc.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.ui.adapter.DispatchRunnable;
import com.github.tvbox.osc.ui.adapter.SearchAdapter;
import com.github.tvbox.osc.ui.custom.CustomRecyclerView;

import binding.ListDialogBinding;
import decoration.SpaceItemDecoration;
import binding.ViewBindingHolder;

public final class ResultListDialog extends BaseDialogFragment {
    public final SearchAdapter adapter = new SearchAdapter(this);

    public DialogHostMarker callback;
    public ListDialogBinding binding;
    /**
     * Must be set before the view is created. If it is null, the adapter is never attached to the
     * list.
     */
    public Result result;

    @Override
    public final void bindListeners() {
    }

    @Override
    public final ViewBindingHolder inflateBinding(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View inflate = layoutInflater.inflate(2131624073, viewGroup, false);
        // i tracks the id being checked, so the exception names the first missing child. The text
        // view is required but not stored.
        int i = 2131428153;
        CustomRecyclerView customRecyclerView = (CustomRecyclerView) com.bumptech.glide.c.w(inflate, 2131428153);
        if (customRecyclerView != null) {
            i = 2131428327;
            if (((TextView) com.bumptech.glide.c.w(inflate, 2131428327)) != null) {
                this.binding = new ListDialogBinding((LinearLayout) inflate, customRecyclerView, 5);
                return this.binding;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final void setupRecycler() {
        this.binding.list.setHasFixedSize(true);
        Result result = this.result;
        SearchAdapter adapter = this.adapter;
        if (result != null) {
            // The data is assigned and notified before setAdapter, so the list's first layout
            // already sees it.
            adapter.result = result;
            adapter.notifyDataSetChanged();
            this.binding.list.setAdapter(adapter);
            this.binding.list.addItemDecoration(new SpaceItemDecoration(1, 16));
            this.binding.list.post(new DispatchRunnable(15, this));
        }
        // 0 is VISIBLE and 8 is GONE. A null result leaves the adapter's count as it was, which
        // normally means an empty, hidden list.
        this.binding.list.setVisibility(adapter.getItemCount() != 0 ? 0 : 8);
    }
}
