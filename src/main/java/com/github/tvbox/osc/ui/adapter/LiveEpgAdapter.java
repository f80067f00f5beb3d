/*
 * Binds electronic-programme-guide entries to rows showing a title, a "start--end" time and a
 * status tag. The tag depends on the current time. It reads "直播中" (on air) in red on epg_live_bg
 * while the programme runs, "预约" (reserve) on epg_gray_bg before it starts, and is hidden once it
 * has ended. The AudioWaveView in each row appears only for the programme that is on air.
 */
package com.github.tvbox.osc.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.Epginfo;
import com.github.tvbox.osc.ui.tv.widget.AudioWaveView;

import java.util.Date;

public class LiveEpgAdapter extends BaseQuickAdapter<Epginfo, QuickViewHolder> {

    private final static DiffUtil.ItemCallback<Epginfo> diffCallback = new DiffUtil.ItemCallback<Epginfo>() {
        @Override
        public boolean areItemsTheSame(@NonNull Epginfo oldItem, @NonNull Epginfo newItem) {
            return oldItem.index==newItem.index;
        }

        @Override
        public boolean areContentsTheSame(@NonNull Epginfo oldItem, @NonNull Epginfo newItem) {
            return oldItem.title.equals(newItem.title) && oldItem.start.equals(newItem.start) && oldItem.end.equals(newItem.end);
        }
    };

    /**
     * The constructor is protected and gives null to the base constructor.
     */
    protected LiveEpgAdapter() {
        super(null);
    }

    @Override
    public QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
        return new QuickViewHolder(R.layout.epglist_item, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull QuickViewHolder helper, int i, Epginfo epginfo) {
        if (epginfo == null) return;

        TextView tvLiveChannelEpg = helper.getView(R.id.tv_epg_name);
        TextView tvLiveChannelEpgTime = helper.getView(R.id.tv_epg_time);
        TextView tvLiveChannelEpgTag = helper.getView(R.id.shiyi);
        AudioWaveView tvLiveChannelEpgTimer = helper.getView(R.id.wqddg_AudioWaveView);

        // The waveform is hidden first and shown again further down only for an on-air entry. This
        // stops recycled rows from keeping an old waveform.
        tvLiveChannelEpgTimer.setVisibility(View.GONE);

        int index = epginfo.index;
        Context context = helper.itemView.getContext();
        String epgDate = epginfo.currentEpgDate;

        if (index == 0 && index != 0){
            if (!epgDate.equals(null)){
                Date now = new Date();
                throw new NullPointerException();
            }
            tvLiveChannelEpg.setTextColor(ContextCompat.getColor(context, R.color.gold_accent));
            tvLiveChannelEpgTime.setTextColor(ContextCompat.getColor(context, R.color.gold_accent));
        } else {
            tvLiveChannelEpg.setTextColor(ContextCompat.getColor(context, R.color.text_foreground));
            tvLiveChannelEpgTime.setTextColor(ContextCompat.getColor(context, R.color.text_foreground));
        }

        // Both bounds are inclusive. For example, for a programme from 20:00 to 21:00: at 20:30 it
        // shows the on-air tag, at 19:50 it shows the reserve tag, and at 21:10 the tag is hidden.
        if ((new Date()).compareTo(epginfo.startdateTime) >= 0 && (new Date()).compareTo(epginfo.enddateTime) <= 0) {
            tvLiveChannelEpgTag.setVisibility(View.VISIBLE);
            tvLiveChannelEpgTag.setBackgroundColor(context.getResources().getColor(R.color.epg_live_bg));
            tvLiveChannelEpgTag.setText("直播中");
            tvLiveChannelEpgTag.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            (new Date()).compareTo(epginfo.enddateTime);
            // Here the entry is not on air. A start time still in the future means it has not
            // begun yet.
            if ((new Date()).compareTo(epginfo.startdateTime) < 0) {
                tvLiveChannelEpgTag.setVisibility(View.VISIBLE);
                tvLiveChannelEpgTag.setBackgroundColor(context.getResources().getColor(R.color.epg_gray_bg));
                tvLiveChannelEpgTag.setTextColor(context.getResources().getColor(R.color.text_foreground));
                tvLiveChannelEpgTag.setText("预约");
            } else {
                // An entry that has already ended shows no tag at all.
                tvLiveChannelEpgTag.setVisibility(View.GONE);
            }
        }
        tvLiveChannelEpg.setText(epginfo.title);
        // The time line joins the raw start and end strings with "--", for example "20:00--21:00".
        tvLiveChannelEpgTime.setText(epginfo.start + "--" + epginfo.end);

        Date now = new Date();
        // This is the same inclusive on-air test as for the tag, but it uses its own fresh Date.
        if(now.compareTo(epginfo.startdateTime) >= 0 && now.compareTo(epginfo.enddateTime) <=0) {//epg timer live
            tvLiveChannelEpgTimer.setVisibility(View.VISIBLE);
            // setFreezesText(true) makes these text views keep their text in their saved instance
            // state.
            tvLiveChannelEpg.setFreezesText(true);
            tvLiveChannelEpgTime.setFreezesText(true);
        } else {
            tvLiveChannelEpgTimer.setVisibility(View.GONE);
        }
    }
}
