/*
 * Drives one RecyclerView in two modes fixed by the constructor. For DanmuServerDialog it lists
 * the stored history strings, with a click listener and a delete listener per row. For
 * EpisodeDialog it lists strings and marks the row at the dialog's selectedFlagIndex as selected.
 * Every method switches on kind, so the holder built in onCreateViewHolder matches the cast in
 * onBindViewHolder. owner and items are shared with the listeners created while binding.
 */
package com.github.tvbox.osc.ui.dialog;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ItemTextBinding;
import app.settings.SettingClickListener;

import com.github.tvbox.osc.ui.adapter.ActionClickListener;
import com.github.tvbox.osc.ui.adapter.LayoutInflaterHelper;
import com.github.tvbox.osc.ui.adapter.RemoveClickListener;

import java.util.ArrayList;
import java.util.List;

public final class ServerListAdapter extends RecyclerView.Adapter {
    // 0 = DanmuServerDialog history, 1 = EpisodeDialog selection.
    public final int kind;
    public final Object owner;
    public final List items;

    public ServerListAdapter(DanmuServerDialog dialog) {
        this.kind = 0;
        this.owner = dialog;
        // items is the list loadHistory returns at construction; the count and every bind read it
        // directly.
        this.items = DanmuServerDialog.loadHistory();
    }

    public ServerListAdapter(EpisodeDialog dialog) {
        this.kind = 1;
        this.owner = dialog;
        // Starts empty, so kind 1 shows no rows until something fills this list; the field is
        // final but the ArrayList itself can change.
        this.items = new ArrayList();
    }

    @Override
    public int getItemCount() {
        switch (kind) {
            case 0:
                return items.size();
            default:
                return ((java.util.ArrayList) items).size();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (kind) {
            case 0:
                HistoryViewHolder holder2 = (HistoryViewHolder) holder;
                String string = (String) items.get(position);
                holder2.textView.setText(string);
                // The click listener captures the host string with action code 13; the remove
                // listener captures the string, the position at bind time and code 1.
                holder2.textView.setOnClickListener(new ActionClickListener(this, string, 13));
                RemoveClickListener removeClickListener = new RemoveClickListener(this, string, position, 1);
                holder2.deleteView.setOnClickListener(removeClickListener);
                break;
            default:
                SelectionViewHolder selectionViewHolder = (SelectionViewHolder) holder;
                ItemTextBinding binding = selectionViewHolder.binding;
                String string2 = (String) ((java.util.ArrayList) items).get(position);
                binding.textCopy.setText(string2);
                // Only the row whose position equals selectedFlagIndex is selected. With index 2,
                // for example, row 2 gets activated and selected state, a marquee ellipsis and
                // bold type, while the other rows truncate at the end in the default face.
                boolean selected = position == ((EpisodeDialog) owner).selectedFlagIndex;
                binding.textCopy.setActivated(selected);
                binding.textCopy.setSelected(selected);
                binding.textCopy.setEllipsize(selected ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
                binding.textCopy.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                binding.textCopy.setOnClickListener(new SettingClickListener(this, position, 7));
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (kind) {
            case 0:
                // The holder type must match the cast in g: HistoryViewHolder for kind 0 and
                // SelectionViewHolder otherwise.
                View view = LayoutInflaterHelper.inflate(parent, 2131623990, parent, false);
                return new HistoryViewHolder(view);
            default:
                View inflate = LayoutInflaterHelper.inflate(parent, 2131623994, parent, false);
                if (inflate == null) {
                    // A null inflation result fails here with the name rootView instead of failing
                    // later in the cast.
                    throw new NullPointerException("rootView");
                }
                TextView textView = (TextView) inflate;
                // The same TextView is passed both as the binding root and as textCopy.
                ItemTextBinding binding = new ItemTextBinding(textView, textView, 4);
                return new SelectionViewHolder(binding);
        }
    }
}
