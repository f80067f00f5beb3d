package live;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.github.tvbox.osc.bean.Channel;
import com.github.tvbox.osc.bean.EpgData;
import com.github.tvbox.osc.bean.Group;
import com.github.tvbox.osc.ui.adapter.ActionClickListener;

/**
 * Rows of the live screen's three lists: kind 0 a group, 1 a channel, 2 a programme
 * ("start-end title"). A click goes back to the callback (ActionClickListener kinds 26, 19, 22; a
 * future programme's is ignored); a long press on a channel keeps it.
 */
public final class TypeClickListener extends Presenter {
    public final LiveCallback callback;
    public final int kind;

    public TypeClickListener(LiveCallback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        TextView text = new TextView(parent.getContext());
        text.setFocusable(true);
        text.setFocusableInTouchMode(true);
        text.setSingleLine(true);
        text.setTextColor(Color.WHITE);
        text.setTextSize(16);
        text.setPadding(16, 8, 16, 8);
        return new ViewHolder(text);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Object item) {
        TextView text = (TextView) holder.view;
        if (kind == 0) {
            Group group = (Group) item;
            text.setText(group.getName());
            text.setOnClickListener(new ActionClickListener(this, group, 26));
        } else if (kind == 1) {
            Channel channel = (Channel) item;
            text.setText(channel.getName());
            text.setOnClickListener(new ActionClickListener(this, channel, 19));
            // A long press keeps the channel in (or drops it from) the favourites group.
            text.setOnLongClickListener(new com.github.tvbox.osc.ui.adapter.LongClickListener(this, channel, 5));
        } else {
            EpgData data = (EpgData) item;
            text.setText(data.getStart() + "-" + data.getEnd() + "  " + data.getTitle());
            text.setSelected(data.isSelected());
            text.setOnClickListener(new ActionClickListener(this, data, 22));
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder holder) {
        holder.view.setOnClickListener(null);
        holder.view.setOnLongClickListener(null);
    }
}
