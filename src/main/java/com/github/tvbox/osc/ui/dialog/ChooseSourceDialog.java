/*
 * Bottom popup that lists the given sources in a RecyclerView through a SourceAdapter and attaches
 * a click handler built from this dialog; the listener passed in is kept on the dialog.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.Context;

import androidx.base.he;
import androidx.base.q;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.ui.adapter.SourceAdapter;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.ArrayList;
import java.util.List;

public class ChooseSourceDialog extends BottomPopupView {

    /**
     * Raw list, kept as received and submitted to the adapter unchanged.
     */
    public final List sources;
    public final he listener;

    public ChooseSourceDialog(Context context, ArrayList sources, he listener) {
        super(context);
        this.sources = sources;
        this.listener = listener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_sources;
    }

    @Override
    public final void o() {
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        SourceAdapter sourceAdapter = new SourceAdapter(SourceAdapter.DIFF_CALLBACK);
        rv.setAdapter(sourceAdapter);
        sourceAdapter.submitList(sources, null);
        // Row clicks are wired only after the list is submitted, using a handler built around this
        // dialog.
        sourceAdapter.b = new q(this, 5);
    }
}
