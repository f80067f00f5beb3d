/*
 * Reads the subtitle tracks from whichever of the two supported player types is active. It then
 * switches the subtitle view to internal mode, clears it, and opens a selection dialog. The dialog
 * reuses the audio track listener and diff callback, so picking a subtitle goes through the same
 * path as picking an audio track.
 */
package com.github.tvbox.osc.ui.fragment;

import android.widget.Toast;

import com.github.tvbox.osc.player.EXOmPlayer;
import com.github.tvbox.osc.player.IjkMediaPlayer;
import com.github.tvbox.osc.player.TrackInfo;
import com.github.tvbox.osc.ui.dialog.SelectDialog;
import com.github.tvbox.osc.ui.dialog.SubtitleDialog;

import java.util.ArrayList;

import xyz.doikki.videoplayer.player.AbstractPlayer;

/**
 * 字幕菜单“选择内嵌字幕”：列出播放器的字幕轨，选中的一条交给播放器，字幕视图改显示内嵌字幕。
 */
public class SubtitleSelectListener implements SubtitleDialog.SelectListener {

    public final PlayFragment fragment;

    public SubtitleSelectListener(PlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void selectInternalSubtitle() {
        // With no video view there is no player, which leads to the no-subtitles toast.
        AbstractPlayer player = fragment.videoView == null ? null : fragment.videoView.getMediaPlayer();
        TrackInfo trackInfo = null;
        if (player instanceof IjkMediaPlayer) trackInfo = ((IjkMediaPlayer) player).getTrackInfo();
        if (player instanceof EXOmPlayer) trackInfo = ((EXOmPlayer) player).getTrackInfo();
        // Any other player type leaves trackInfo null.
        if (trackInfo == null || trackInfo.subtitleTracks.isEmpty()) {
            Toast.makeText(fragment.getContext(), "没有内嵌字幕", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList tracks = trackInfo.subtitleTracks;
        // Internal mode and blank text are set before the dialog opens. Text from an earlier
        // external subtitle disappears, and from then on ExoSubtitleListener or
        // IjkTimedTextListener may fill the view.
        fragment.vodController.subtitleView.isInternal = true;
        fragment.vodController.subtitleView.setText("");
        SelectDialog dialog = new SelectDialog<>(fragment.getActivity());
        dialog.setTip("切换字幕");
        // 选轨与切换音轨相同：EXO 按轨道位置，IJK 按轨道号
        dialog.setAdapter(new AudioTrackSelectListener(fragment, tracks, player, dialog), new AudioTrackItemCallback(), tracks, TrackInfo.getSelected(tracks, false));
        dialog.show();
    }
}
