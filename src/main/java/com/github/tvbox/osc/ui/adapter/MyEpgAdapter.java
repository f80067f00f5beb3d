/*
 * Supplies EPG rows to a ListView-style widget using the Alistliveplayactivity passed in. The row
 * count comes from that activity's getEpgList(). Each row's title and "begin-end" time come from
 * the programme at the same position in the TvInfo that LiveChannelManager returns for the
 * activity's channel name. When no TvInfo is found, the row shows "无" (none) in both fields.
 */
package com.github.tvbox.osc.ui.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.ui.tv.widget.AudioWaveView;

public class MyEpgAdapter extends BaseAdapter {
    private Alistliveplayactivity context;

    public MyEpgAdapter(Alistliveplayactivity context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return context.getEpgList().size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // A row's id is just its position.
        return position;
    }

    @SuppressLint("CutPasteId")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A convertView passed in is reused. A new row is inflated only when there is none, and
        // attachToRoot is false because the list attaches it.
        view = view != null ? view : LayoutInflater.from(context).inflate(R.layout.epglist_item, parent, false);
        TextView tv_epg_name = view.findViewById(R.id.tv_epg_name);
        TextView tv_epg_time = view.findViewById(R.id.tv_epg_time);
        AudioWaveView tv_epg_timer = view.findViewById(R.id.wqddg_AudioWaveView);
        // The waveform indicator stays hidden in both branches below.
        tv_epg_timer.setVisibility(View.GONE);
        // The channel's TvInfo is looked up again on every getView call, with 0 as the second
        // argument.
        TvInfo epgInfo = LiveChannelManager.getTvInfo(context.getChannelName(), 0);
        if (epgInfo != null) {
            TvProgram tvProgram = epgInfo.getTvProgramAtIndex(position);
            tv_epg_name.setText(tvProgram.getTitle());
            String beginTime = tvProgram.getBeginTime();
            String endTime = tvProgram.getEndTime();
            tv_epg_time.setText(beginTime + "-" + endTime);
        } else {
            tv_epg_name.setText("无");
            tv_epg_time.setText("无");
            tv_epg_timer.setVisibility(View.GONE);
        }
        return view;
    }
}
