/*
 * Bottom-sheet chooser built on BaseDialogFragment. bindHost closes every bottom sheet already in
 * the host's fragment manager, shows this one, and keeps the host as its SelectionCallback.
 * Inflation fills binding: its list gets OptionListAdapter and its image gets a click listener.
 * onResume fixes the window at 320 dp wide and full height.
 */
package com.github.tvbox.osc.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.tvbox.osc.ui.adapter.DispatchRunnable;
import com.github.tvbox.osc.ui.custom.CustomRecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import decoration.SpaceItemDecoration;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.util.AppUtils;
import binding.ViewBindingHolder;
import app.settings.ConfigClickListener;
import widgets.OptionListAdapter;

import java.util.List;

public class ChooserDialogFragment extends BaseDialogFragment {

    /**
     * Assigned from the host in bindHost. The host activity must implement SelectionCallback, or
     * that cast throws ClassCastException.
     */
    public SelectionCallback callback;
    public final OptionListAdapter adapter = new OptionListAdapter(this);
    public android.support.v4.media.session.p binding;

    /**
     * The activity passed in serves both as the fragment host and as the selection callback.
     */
    public final void bindHost(AppCompatActivity item) {
        // Close any overlay that is already shown before showing this one.
        for (Fragment fragment : (List<Fragment>) item.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BottomSheetDialogFragment) {
                ((BottomSheetDialogFragment) fragment).dismiss();
            }
        }
        // show only commits a fragment transaction, so the callback below is assigned before the
        // sheet's views are created.
        show(item.getSupportFragmentManager(), null);
        this.callback = (SelectionCallback) item;
    }

    @Override
    public final ViewBindingHolder inflateBinding(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View inflate = layoutInflater.inflate(2131624070, viewGroup, false);
        // i always holds the id being checked, so the exception names the first required child
        // that is missing.
        int i = 2131427516;
        ImageView imageView = (ImageView) com.bumptech.glide.c.w(inflate, 2131427516);
        if (imageView != null) {
            i = 2131428153;
            CustomRecyclerView customRecyclerView = (CustomRecyclerView) com.bumptech.glide.c.w(inflate, 2131428153);
            if (customRecyclerView != null) {
                i = 2131428327;
                // This text view must exist, but it is not kept in the binding.
                if (((TextView) com.bumptech.glide.c.w(inflate, 2131428327)) != null) {
                    this.binding = new android.support.v4.media.session.p((LinearLayout) inflate, imageView, customRecyclerView, 16);
                    return this.binding;
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs in onResume, when the dialog window exists. The width is converted from 320 dp, and
        // -1 makes the height match the parent.
        getDialog().getWindow().setLayout(AppUtils.dpToPx(320), -1);
    }

    /**
     * The image's click goes to ConfigClickListener mode 13, with this fragment.
     */
    @Override
    public final void bindListeners() {
        ((ImageView) this.binding.m_3).setOnClickListener(new ConfigClickListener(13, this));
    }

    /**
     * Called from onViewCreated, after binding is set. DispatchRunnable mode 14 is posted to run
     * on a later turn of the main thread. The list is GONE (8) if the adapter is empty at this
     * moment and VISIBLE (0) otherwise.
     */
    @Override
    public final void setupRecycler() {
        ((CustomRecyclerView) this.binding.n).setHasFixedSize(true);
        ((CustomRecyclerView) this.binding.n).setAdapter(this.adapter);
        ((CustomRecyclerView) this.binding.n).addItemDecoration(new SpaceItemDecoration(1, 16));
        ((CustomRecyclerView) this.binding.n).post(new DispatchRunnable(14, this));
        ((CustomRecyclerView) this.binding.n).setVisibility(this.adapter.getItemCount() == 0 ? 8 : 0);
    }
}
