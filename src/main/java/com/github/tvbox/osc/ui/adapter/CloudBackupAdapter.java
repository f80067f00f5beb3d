/*
 * Lists WebDAV backup files with ListAdapter, matching rows by href so a refreshed listing only
 * rebinds rows whose size or modification time changed. Click wiring happens once per holder in
 * onCreateViewHolder: the row click goes to b, and each child view id registered through a() gets
 * its listener from childListeners. Both kinds of click look up the holder's position when the
 * click happens and drop it while the holder has no adapter position, so a rebound or removed row
 * never reports a stale index.
 */
package com.github.tvbox.osc.ui.adapter;

import android.text.format.Formatter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.databinding.ItemBackupBinding;
import com.github.tvbox.osc.util.webdav.WebDavFile;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The backups on the WebDAV server: name, size and time; a click on the row (b) or on a child
 * view registered with a() reports the position.
 */
public final class CloudBackupAdapter extends ListAdapter<WebDavFile, CloudBackupAdapter.Holder> {

    /**
     * Rows are the same file when their href matches; they are unchanged when size and
     * lastModified both match, so an equal pair skips rebinding.
     */
    public static final DiffUtil.ItemCallback<WebDavFile> DIFF_CALLBACK = new DiffUtil.ItemCallback<WebDavFile>() {
        @Override
        public boolean areItemsTheSame(@NonNull WebDavFile oldItem, @NonNull WebDavFile newItem) {
            return oldItem.href.equals(newItem.href);
        }

        @Override
        public boolean areContentsTheSame(@NonNull WebDavFile oldItem, @NonNull WebDavFile newItem) {
            return oldItem.size == newItem.size && oldItem.lastModified == newItem.lastModified;
        }
    };

    public OnItemClickListener b;
    /**
     * Keyed by child view id and read only while creating a holder, so a listener added after
     * holders exist reaches only holders created later.
     */
    public final SparseArray<OnChildClickListener> childListeners = new SparseArray<>();

    public CloudBackupAdapter(DiffUtil.ItemCallback<WebDavFile> diffCallback) {
        super(diffCallback);
    }

    /**
     * A second call with the same view id replaces the earlier listener.
     */
    public void a(int viewId, OnChildClickListener listener) {
        childListeners.put(viewId, listener);
    }

    /**
     * Widens ListAdapter's protected getItem to public so callers can fetch the file at a reported
     * position.
     */
    @Override
    public WebDavFile getItem(int position) {
        return super.getItem(position);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Holder holder = new Holder(ItemBackupBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false).getRoot());
        // The position is fetched inside the click rather than captured, because one holder is
        // rebound to many rows over its life.
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (b != null && position != RecyclerView.NO_POSITION) b.onItemClick(position, getItem(position));
        });
        for (int i = 0; i < childListeners.size(); i++) {
            OnChildClickListener listener = childListeners.valueAt(i);
            // A registered id that the row layout does not contain is skipped.
            View child = holder.itemView.findViewById(childListeners.keyAt(i));
            if (child != null) child.setOnClickListener(v -> {
                int position = holder.getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION) listener.onChildClick(v, position);
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        WebDavFile file = getItem(position);
        holder.name.setText(file.name);
        // lastModified is read as epoch milliseconds; a formatter is built on each bind in the
        // device locale.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(file.lastModified));
        // Size and time share one line, separated by two spaces.
        holder.meta.setText(Formatter.formatFileSize(holder.itemView.getContext(), file.size) + "  " + time);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, WebDavFile file);
    }

    public interface OnChildClickListener {
        void onChildClick(View view, int position);
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView meta;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tvName);
            meta = view.findViewById(R.id.tvMeta);
        }
    }
}
