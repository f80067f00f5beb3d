/*
 * Shows the EPG date tabs as single text rows, reusing the channel-group row layout. The caller
 * sets selectedIndex and focusedIndex. They are compared with each date's getIndex(). A date that
 * is selected but not focused gets color_1890FF; all others get color_CCFFFFFF. Each bind also
 * clears the text view's background colour.
 */
package com.github.tvbox.osc.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.LiveEpgDate;

public class LiveEpgDateAdapter extends BaseQuickAdapter<LiveEpgDate, QuickViewHolder> {

    private final static DiffUtil.ItemCallback<LiveEpgDate> diffCallback =new DiffUtil.ItemCallback<LiveEpgDate>() {
        @Override
        public boolean areItemsTheSame(@NonNull LiveEpgDate oldItem, @NonNull LiveEpgDate newItem) {
            return oldItem.getIndex()==newItem.getIndex();
        }

        @Override
        public boolean areContentsTheSame(@NonNull LiveEpgDate oldItem, @NonNull LiveEpgDate newItem) {
            return oldItem.getDatePresented().equals(newItem.getDatePresented());
        }
    };

    /** The selected row is drawn in the highlight colour unless it is also the focused row. */
    public int selectedIndex = -1;
    /**
     * Both start at -1 and are read only during binding, so the caller has to refresh rows after
     * changing them.
     */
    public int focusedIndex = -1;

    /**
     * The constructor is protected and passes null to the base constructor.
     */
    protected LiveEpgDateAdapter() {
        super(null);
    }

    @Override
    public QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
        return new QuickViewHolder(R.layout.item_live_channel_group, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull QuickViewHolder helper, int i, LiveEpgDate liveEpgDate) {
        if (liveEpgDate == null) return;
        TextView tvChannelGroupName = helper.getView(R.id.tvChannelGroupName);
        tvChannelGroupName.setText(liveEpgDate.getDatePresented());
        // A colour value of 0 is fully transparent, so any background set on this recycled text
        // view is removed.
        tvChannelGroupName.setBackgroundColor(0);
        Context context = helper.itemView.getContext();

        // The comparison uses the date's own index, not the row position i. A selected date turns
        // back to the default colour while it holds focus.
        if (liveEpgDate.getIndex() == selectedIndex && liveEpgDate.getIndex() != focusedIndex) {
            tvChannelGroupName.setTextColor(context.getResources().getColor(R.color.color_1890FF));
        } else {
            tvChannelGroupName.setTextColor(context.getResources().getColor(R.color.color_CCFFFFFF));
        }
    }
}
