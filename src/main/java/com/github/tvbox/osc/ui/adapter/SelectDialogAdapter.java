/*
 * Shows a list of values whose labels come from the dialog's SelectDialogInterface and marks the
 * row at index select. A click moves the mark and then reports the row to the interface. Rows are
 * diffed with the callback the caller passes in.
 */
package com.github.tvbox.osc.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.databinding.ItemDialogSelectBinding;

/**
 * The choices of a SelectDialog; the selected one shows its check mark.
 */
public final class SelectDialogAdapter<T> extends ListAdapter<T, SelectDialogAdapter.Holder> {

    public interface SelectDialogInterface<T> {
        void onSelect(int position, T value);

        String getDisplayText(T value);
    }

    public final SelectDialogInterface<T> dialogInterface;
    /**
     * This is the index of the checked row. It starts at 0, so the first row is checked unless the
     * caller sets another index.
     */
    public int select;

    public SelectDialogAdapter(SelectDialogInterface<T> dialogInterface, DiffUtil.ItemCallback<T> diffCallback) {
        super(diffCallback);
        this.dialogInterface = dialogInterface;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(ItemDialogSelectBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false).getRoot());
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        T value = getItem(position);
        holder.name.setText(dialogInterface.getDisplayText(value));
        // INVISIBLE rather than GONE keeps the mark's space, so every label lines up.
        holder.check.setVisibility(position == select ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, not taken from the bind, because it may have
            // moved since. NO_POSITION means the row is leaving the list.
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            int old = select;
            select = pos;
            // Both the old row and the new row are rebound. For example, with select at 2, a click
            // on row 5 rebinds rows 2 and 5.
            notifyItemChanged(old);
            notifyItemChanged(pos);
            // The callback comes last, so the dialog already sees select at the new row.
            dialogInterface.onSelect(pos, getItem(pos));
        });
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final View check;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tvName);
            check = view.findViewById(R.id.ivCheck);
        }
    }
}
