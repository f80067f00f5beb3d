/*
 * A BaseDialog with a title, a close button that dismisses it, and a vertical list whose rows come
 * from SelectDialogAdapter. What a pick does is decided by the SelectDialogInterface passed to
 * setAdapter.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.ui.adapter.SelectDialogAdapter;

import java.util.List;

/**
 * A titled list of choices; the choice's listener decides what a pick does (and closes it).
 */
public class SelectDialog<T> extends BaseDialog {

    public SelectDialog(Context context) {
        super(context);
        // Must come before findViewById here and in setTip and setAdapter, which all look up views
        // of this layout.
        setContentView(R.layout.dialog_select);
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
    }

    public void setTip(String tip) {
        ((TextView) findViewById(R.id.title)).setText(tip);
    }

    public void setAdapter(SelectDialogAdapter.SelectDialogInterface<T> sourceBean, DiffUtil.ItemCallback<T> sourceCallback, List<T> data, int select) {
        SelectDialogAdapter<T> adapter = new SelectDialogAdapter<>(sourceBean, sourceCallback);
        adapter.select = select;
        adapter.submitList(data);
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        // Posted to the list's queue instead of run at once; Math.max turns a negative select such
        // as -1 into the top row.
        list.post(() -> list.scrollToPosition(Math.max(0, select)));
    }
}
