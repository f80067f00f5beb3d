/*
 * Handles a pick in a track selection dialog. It marks the chosen entry as the only selected one
 * in the shared list, passes it to the player by engine type, and closes the dialog.
 * SubtitleSelectListener also uses it for subtitle tracks, with the same list and player.
 */
package com.github.tvbox.osc.ui.fragment;

import com.github.tvbox.osc.player.EXOmPlayer;
import com.github.tvbox.osc.player.TrackInfoBean;
import com.github.tvbox.osc.ui.adapter.SelectDialogAdapter;
import com.github.tvbox.osc.ui.dialog.SelectDialog;

import java.util.List;

import xyz.doikki.videoplayer.ijk.IjkPlayer;
import xyz.doikki.videoplayer.player.AbstractPlayer;

/**
 * 切换音轨：选中的一条交给播放器（EXO 按轨道位置，IJK 按轨道号），IJK 切换后回到原位置；然后关闭对话框。
 */
public class AudioTrackSelectListener implements SelectDialogAdapter.SelectDialogInterface<TrackInfoBean> {

    public final PlayFragment fragment;
    /**
     * Raw list whose elements onSelect casts to TrackInfoBean.
     */
    public final List tracks;
    public final AbstractPlayer player;
    public final SelectDialog dialog;

    public AudioTrackSelectListener(PlayFragment fragment, List tracks, AbstractPlayer player, SelectDialog dialog) {
        this.fragment = fragment;
        this.tracks = tracks;
        this.player = player;
        this.dialog = dialog;
    }

    @Override
    public void onSelect(int position, TrackInfoBean value) {
        // The comparison is by reference, so only the picked object gets selected=true and every
        // other entry gets false.
        for (Object item : tracks) ((TrackInfoBean) item).selected = item == value;
        // Any other player type, or an IjkPlayer whose d is null, only updates the flags and
        // closes the dialog.
        if (player instanceof EXOmPlayer) {
            ((EXOmPlayer) player).selectTrack(value);
        } else if (player instanceof IjkPlayer && ((IjkPlayer) player).d != null) {
            // The position is read before the track switch so the seek that follows puts playback
            // back at the same point.
            long position0 = player.getCurrentPosition();
            ((IjkPlayer) player).d.selectTrack(value.trackId);
            player.seekTo(position0);
        }
        dialog.dismiss();
    }

    @Override
    public String getDisplayText(TrackInfoBean value) {
        return value.label;
    }
}
