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
import com.github.tvbox.osc.bean.CastDevice;
import com.github.tvbox.osc.databinding.ItemCastDeviceBinding;

/**
 * The renderers found by the cast dialog: name and address of each; the one being cast to shows
 * a progress spinner instead of its arrow. A click hands the device to b.
 */
public class CastDevicesAdapter extends ListAdapter<CastDevice, CastDevicesAdapter.Holder> {

    public interface OnDeviceClickListener {
        void onDeviceClick(CastDevice device);
    }

    /** Same device by UDN; same contents when name, address and state are unchanged. */
    public static final DiffUtil.ItemCallback<CastDevice> DIFF_CALLBACK = new DiffUtil.ItemCallback<CastDevice>() {
        @Override
        public boolean areItemsTheSame(@NonNull CastDevice oldItem, @NonNull CastDevice newItem) {
            return oldItem.getId().equals(newItem.getId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull CastDevice oldItem, @NonNull CastDevice newItem) {
            return oldItem.getName().equals(newItem.getName()) && oldItem.getIp().equals(newItem.getIp())
                    && oldItem.isOnline() == newItem.isOnline();
        }
    };

    public OnDeviceClickListener b;
    /** UDN of the device a cast is being sent to, or null */
    public String playingDeviceId;

    public CastDevicesAdapter(DiffUtil.ItemCallback<CastDevice> diffCallback) {
        super(diffCallback);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(ItemCastDeviceBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false).getRoot());
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CastDevice device = getItem(position);
        boolean casting = device.getId().equals(playingDeviceId);
        holder.name.setText(device.getName());
        holder.address.setText(device.getIp());
        holder.progress.setVisibility(casting ? View.VISIBLE : View.GONE);
        holder.arrow.setVisibility(casting ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (b != null) b.onDeviceClick(device);
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView address;
        public final View progress;
        public final View arrow;

        public Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_name);
            address = view.findViewById(R.id.tv_address);
            progress = view.findViewById(R.id.pb_casting);
            arrow = view.findViewById(R.id.iv_arrow);
        }
    }
}
