/*
 * Lists the current player's tracks of one type in a dialog and lets the user pick among them.
 * setupRecycler reads either the media3 ExoPlayer track groups or the Ijk player's track list,
 * builds a display label for each matching track and hands the resulting Track rows to the shared
 * adapter. playerController and trackType must be set before setupRecycler runs, and binding is
 * filled by inflateBinding first. For type 3 two extra image buttons appear. A file chosen through
 * an activity result with request code 9999 becomes the player's subtitle.
 */
package com.github.tvbox.osc.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.playback2.PlayerController;
import app.settings.TrackNameFormatter;
import app.support.SettingsController;
import app.util.AppUtils;
import app.util.StartupProbe;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.Sub;
import com.github.tvbox.osc.bean.Track;
import com.github.tvbox.osc.ui.adapter.DispatchRunnable;
import com.github.tvbox.osc.ui.adapter.FileNames;
import com.github.tvbox.osc.ui.adapter.SearchAdapter;
import com.github.tvbox.osc.ui.custom.CustomRecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import binding.ViewBindingHolder;
import host.HostActivity;
import androidx.media3.common.DrmInitData;
import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.Metadata;
import androidx.media3.common.Tracks;
import decoration.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public final class TrackSelectDialog extends BaseDialogFragment {
    public ActivityHolder trackSettingsHelper;
    /**
     * Supplies playerType, the ExoPlayer or Ijk player whose tracks are listed, and setSubtitle;
     * setupRecycler and onActivityResult dereference it without a null check.
     */
    public PlayerController playerController;
    /**
     * Only matters when trackType is 3, where it decides whether the panelBinding button is
     * visible.
     */
    public boolean showAudioSettings;
    /**
     * Set only by showDialog, after the dialog is shown, by casting the host activity.
     */
    public TrackSelectListener parentDialog;
    /**
     * Matched against each ExoPlayer group type and each Ijk track type, and also used as
     * trackType - 1 to index the source_mode title array, so it must be 1 or more.
     */
    public int trackType;
    public final SearchAdapter adapter = new SearchAdapter(this);
    public final TrackNameFormatter nameFormatter = new TrackNameFormatter();

    /**
     * Assigned by inflateBinding; setupRecycler and bindListeners cast its generic fields back to
     * the recycler view, the two image buttons and the title text.
     */
    public SettingsController binding;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With RESULT_OK, data is dereferenced directly, so a null Intent would throw
        // NullPointerException.
        if (resultCode == Activity.RESULT_OK && requestCode == 9999) {
            // The chosen file path becomes the subtitle before the dialog closes.
            playerController.setSubtitle(Sub.from(StartupProbe.resolveFilePath(requireContext(), data.getData())));
            dismiss();
        }
    }

    @Override
    public final ViewBindingHolder inflateBinding(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.package_files_tree, container, false);
        int id = R.id._tv_channel_name;
        ImageView cache = (ImageView) com.bumptech.glide.c.w(rootView, R.id._tv_channel_name);
        if (cache != null) {
            id = R.id.api_url_1;
            CustomRecyclerView state = (CustomRecyclerView) com.bumptech.glide.c.w(rootView, R.id.api_url_1);
            if (state != null) {
                id = R.id.ev_1;
                ImageView mainRef = (ImageView) com.bumptech.glide.c.w(rootView, R.id.ev_1);
                if (mainRef != null) {
                    id = R.id.gv_source;
                    TextView extraList = (TextView) com.bumptech.glide.c.w(rootView, R.id.gv_source);
                    if (extraList != null) {
                        // The new holder is both stored in binding and returned, so later
                        // callbacks read the same views.
                        return binding = new SettingsController((LinearLayout) rootView, cache, state, mainRef, extraList, 4);
                    }
                }
            }
        }
        // Resolves the numeric id to its resource name so the exception message is readable.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Shows this dialog unless a {@link BottomSheetDialogFragment} is already present.
     */
    public final void showDialog(HostActivity hostActivity) {
        // Any bottom sheet already attached blocks this dialog, and the method returns without
        // showing it or setting parentDialog.
        for (androidx.fragment.app.Fragment fragment : hostActivity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BottomSheetDialogFragment) {
                return;
            }
        }

        // Shows through the activity's support fragment manager with no tag.
        show(hostActivity.getSupportFragmentManager(), null);
        // Assigned after show, so a host that does not implement TrackSelectListener throws
        // ClassCastException with the dialog already shown.
        parentDialog = (TrackSelectListener) hostActivity;
    }

    @Override
    public final void bindListeners() {
        ((ImageView) binding.panelBinding).setOnClickListener(new SubtitlePickerClickListener(this, 0));
        ((ImageView) binding.actions).setOnClickListener(new SubtitlePickerClickListener(this, 1));
    }

    @Override
    public final void setupRecycler() {
        ((CustomRecyclerView) binding.playerController).setHasFixedSize(true);
        RecyclerView recyclerView = (CustomRecyclerView) binding.playerController;
        ArrayList<Track> trackAdapters = new ArrayList<>();
        // ExoPlayer path: walks every track group and keeps group index i and format index j on
        // each row, so a row can point back to exactly this format in getCurrentTracks.
        if (FileNames.isExoPlayer(playerController.playerType)) {
            List<Tracks.Group> trackInfos = playerController.exoPlayer.getCurrentTracks().getGroups();
            for (int i = 0; i < trackInfos.size(); i++) {
                Tracks.Group trackInfo = trackInfos.get(i);
                // media3 track types are 1 for audio, 2 for video and 3 for text, so trackType
                // picks which groups are listed.
                if (trackInfo.getType() == trackType) {
                    for (int j = 0; j < trackInfo.length; j++) {
                        Format format = trackInfo.getTrackFormat(j);

                        int sampleRate = format.sampleRate;
                        String sampleMimeType = format.sampleMimeType;
                        String codecs = format.codecs;
                        int channelCount = format.channelCount;
                        // getTrackType gives -1 (unknown) when the sample MIME type is missing or
                        // unrecognised; width, height, channelCount and sampleRate use -1 for "no
                        // value".
                        int formatType = MimeTypes.getTrackType(sampleMimeType);
                        int width = format.width;
                        int height = format.height;
                        // Infer the primary track type when the sample MIME type is unknown
                        if (formatType == -1) {
                            if (MimeTypes.getVideoMediaMimeType(codecs) != null) {
                                formatType = 2;
                            } else if (MimeTypes.getAudioMediaMimeType(codecs) != null) {
                                formatType = 1;
                            } else if (width != -1 || height != -1) {
                                formatType = 2;
                            } else if (channelCount == -1 && sampleRate == -1) {
                                formatType = -1;
                            } else {
                                formatType = 1;
                            }
                        }
                        Resources resources = nameFormatter.resources;
                        int bitrate = format.bitrate;
                        String label = format.label;
                        String language = format.language;
                        float frameRate = format.frameRate;
                        String formatLabel;
                        // formatType 2 takes the video label at the bottom, 1 takes the audio
                        // label, and anything else, including text (3) and unknown (-1), gets
                        // language plus label.
                        if (formatType != 2) {
                            String formatLabel1;
                            if (formatType == 1) {
                                String detailedLabel;
                                // Normalises a null or empty label to "" so the checks below never
                                // see null.
                                if (TextUtils.isEmpty(label)) {
                                    detailedLabel = "";
                                } else {
                                    detailedLabel = label;
                                }
                                // 输出完整的 Format 信息用于调试
                                Log.d("TrackNameProvider", "========== Format 对象完整信息 ==========");
                                Log.d("TrackNameProvider", "Format.toString(): " + format.toString());
                                Log.d("TrackNameProvider", "");
                                
                                // 基本标识信息
                                Log.d("TrackNameProvider", "【基本标识】");
                                Log.d("TrackNameProvider", "  id: " + format.id);
                                Log.d("TrackNameProvider", "  label: " + label);
                                Log.d("TrackNameProvider", "  language: " + language);
                                Log.d("TrackNameProvider", "  containerMimeType: " + format.containerMimeType);
                                Log.d("TrackNameProvider", "  sampleMimeType: " + sampleMimeType);
                                Log.d("TrackNameProvider", "  codecs: " + codecs);
                                
                                // 比特率信息
                                Log.d("TrackNameProvider", "【比特率信息】");
                                // Integer division in kbps, e.g. 128000 logs as 128 kbps; -1 or 0
                                // skips the suffix.
                                Log.d("TrackNameProvider", "  bitrate: " + bitrate + (bitrate > 0 ? " (" + (bitrate / 1000) + " kbps)" : ""));
                                Log.d("TrackNameProvider", "  averageBitrate: " + format.averageBitrate + (format.averageBitrate > 0 ? " (" + (format.averageBitrate / 1000) + " kbps)" : ""));
                                Log.d("TrackNameProvider", "  peakBitrate: " + format.peakBitrate + (format.peakBitrate > 0 ? " (" + (format.peakBitrate / 1000) + " kbps)" : ""));
                                
                                // 音频相关信息
                                Log.d("TrackNameProvider", "【音频参数】");
                                Log.d("TrackNameProvider", "  channelCount: " + channelCount);
                                Log.d("TrackNameProvider", "  sampleRate: " + sampleRate + (sampleRate > 0 ? " Hz" : ""));
                                Log.d("TrackNameProvider", "  pcmEncoding: " + format.pcmEncoding);
                                Log.d("TrackNameProvider", "  encoderDelay: " + format.encoderDelay);
                                Log.d("TrackNameProvider", "  encoderPadding: " + format.encoderPadding);
                                
                                // 视频相关信息
                                Log.d("TrackNameProvider", "【视频参数】");
                                Log.d("TrackNameProvider", "  width: " + width);
                                Log.d("TrackNameProvider", "  height: " + height);
                                Log.d("TrackNameProvider", "  frameRate: " + frameRate);
                                Log.d("TrackNameProvider", "  rotationDegrees: " + format.rotationDegrees);
                                Log.d("TrackNameProvider", "  pixelWidthHeightRatio: " + format.pixelWidthHeightRatio);
                                
                                // 颜色信息
                                Log.d("TrackNameProvider", "【颜色信息】");
                                Log.d("TrackNameProvider", "  colorInfo: " + format.colorInfo);
                                
                                // 标志位
                                Log.d("TrackNameProvider", "【标志位】");
                                int selectionFlags = format.selectionFlags;
                                Log.d("TrackNameProvider", "  selectionFlags: " + selectionFlags);
                                // These bits are media3's selection flags (default 1, forced 2,
                                // autoselect 4); several can be set at once, so each is tested on
                                // its own.
                                if ((selectionFlags & 1) != 0) Log.d("TrackNameProvider", "    - DEFAULT (默认)");
                                if ((selectionFlags & 2) != 0) Log.d("TrackNameProvider", "    - FORCED (强制)");
                                if ((selectionFlags & 4) != 0) Log.d("TrackNameProvider", "    - AUTOSELECT (自动选择)");
                                
                                int roleFlags = format.roleFlags;
                                Log.d("TrackNameProvider", "  roleFlags: " + roleFlags);
                                // Bits follow media3's role flags; a track can carry several
                                // roles, so every bit is checked independently.
                                if ((roleFlags & 1) != 0) Log.d("TrackNameProvider", "    - MAIN (主音轨)");
                                if ((roleFlags & 2) != 0) Log.d("TrackNameProvider", "    - ALTERNATE (备用)");
                                if ((roleFlags & 4) != 0) Log.d("TrackNameProvider", "    - SUPPLEMENTARY (补充)");
                                if ((roleFlags & 8) != 0) Log.d("TrackNameProvider", "    - COMMENTARY (评论)");
                                if ((roleFlags & 0x10) != 0) Log.d("TrackNameProvider", "    - DUB (配音)");
                                if ((roleFlags & 0x20) != 0) Log.d("TrackNameProvider", "    - EMERGENCY (紧急)");
                                if ((roleFlags & 0x40) != 0) Log.d("TrackNameProvider", "    - CAPTION (字幕)");
                                if ((roleFlags & 0x80) != 0) Log.d("TrackNameProvider", "    - SUBTITLE (副标题)");
                                if ((roleFlags & 0x100) != 0) Log.d("TrackNameProvider", "    - SIGN (手语)");
                                if ((roleFlags & 0x200) != 0) Log.d("TrackNameProvider", "    - DESCRIBES_VIDEO (视频描述)");
                                if ((roleFlags & 0x400) != 0) Log.d("TrackNameProvider", "    - DESCRIBES_MUSIC_AND_SOUND (音乐声音描述)");
                                if ((roleFlags & 0x800) != 0) Log.d("TrackNameProvider", "    - ENHANCED_DIALOG_INTELLIGIBILITY (增强对话清晰度)");
                                if ((roleFlags & 0x1000) != 0) Log.d("TrackNameProvider", "    - TRANSCRIBES_DIALOG (对话转录)");
                                if ((roleFlags & 0x2000) != 0) Log.d("TrackNameProvider", "    - EASY_TO_READ (易读)");
                                if ((roleFlags & 0x4000) != 0) Log.d("TrackNameProvider", "    - TRICK_PLAY (特技播放)");
                                
                                // 元数据
                                Log.d("TrackNameProvider", "【元数据】");
                                Metadata metadata = format.metadata;
                                Log.d("TrackNameProvider", "  metadata: " + (metadata != null ? metadata.length() + " 项" : "null"));
                                if (metadata != null && metadata.length() > 0) {
                                    for (int i1 = 0; i1 < metadata.length(); i1++) {
                                        Log.d("TrackNameProvider", "    [" + i1 + "] " + metadata.get(i1).toString());
                                    }
                                }
                                
                                // 初始化数据
                                Log.d("TrackNameProvider", "【初始化数据】");
                                List<byte[]> initData = format.initializationData;
                                Log.d("TrackNameProvider", "  initializationData: " + (initData != null ? initData.size() + " 块" : "null"));
                                if (initData != null && !initData.isEmpty()) {
                                    for (int i1 = 0; i1 < initData.size(); i1++) {
                                        byte[] data = initData.get(i1);
                                        // Only the size of each initialization block is logged,
                                        // never its bytes.
                                        Log.d("TrackNameProvider", "    [" + i1 + "] " + data.length + " bytes");
                                    }
                                }
                                
                                // DRM 信息
                                Log.d("TrackNameProvider", "【DRM 信息】");
                                DrmInitData drmInitData = format.drmInitData;
                                Log.d("TrackNameProvider", "  drmInitData: " + drmInitData);
                                if (drmInitData != null) {
                                    Log.d("TrackNameProvider", "    schemeType: " + drmInitData.schemeType);
                                    Log.d("TrackNameProvider", "    schemeDataCount: " + drmInitData.schemeDataCount);
                                }
                                
                                // 其他字段
                                Log.d("TrackNameProvider", "【其他字段】");
                                Log.d("TrackNameProvider", "  maxInputSize: " + format.maxInputSize);
                                Log.d("TrackNameProvider", "  subsampleOffsetUs: " + format.subsampleOffsetUs);
                                Log.d("TrackNameProvider", "  accessibilityChannel: " + format.accessibilityChannel);
                                Log.d("TrackNameProvider", "  cryptoType: " + format.cryptoType);
                                Log.d("TrackNameProvider", "  tileCountHorizontal: " + format.tileCountHorizontal);
                                Log.d("TrackNameProvider", "  tileCountVertical: " + format.tileCountVertical);
                                
                                Log.d("TrackNameProvider", "");
                                Log.d("TrackNameProvider", "【处理结果】");
                                Log.d("TrackNameProvider", "  是否详细 label: " + TrackNameFormatter.isDetailedLabel(detailedLabel));
                                
                                // A label judged detailed is rebuilt from its title, a channel
                                // layout, a codec name and its detail part; otherwise the raw
                                // label is combined with channel count and bitrate.
                                if (!TextUtils.isEmpty(detailedLabel) && TrackNameFormatter.isDetailedLabel(detailedLabel)) {
                                    // 详细 label：提取声道和编码信息后简化显示
                                    if (!TextUtils.isEmpty(detailedLabel)) {
                                        String title = TrackNameFormatter.extractTitle(detailedLabel);
                                        String channelLabel;
                                        // Checks run top to bottom and the first match wins, so
                                        // "7.1" is found before "5.1". Example: "English DTS-HD MA
                                        // 7.1" gives channel "7.1".
                                        if (detailedLabel.contains("7.1")) {
                                            channelLabel = "7.1";
                                        } else if (detailedLabel.contains("5.1")) {
                                            channelLabel = "5.1";
                                        } else if (detailedLabel.contains("2.0") || detailedLabel.toLowerCase().contains("stereo")) {
                                            // "2.0" or "stereo" (any case) maps to the Chinese
                                            // word for stereo, and "mono" to the Chinese word for
                                            // mono.
                                            channelLabel = "立体声";
                                        } else if (detailedLabel.toLowerCase().contains("mono")) {
                                            channelLabel = "单声道";
                                        } else {
                                            channelLabel = "";
                                        }
                                        String lowerLabel = detailedLabel.toLowerCase();
                                        String codecLabel;
                                        // Order matters because names contain each other: "eac3"
                                        // contains "ac3" and "dts-hd" contains "dts". Example:
                                        // "TrueHD Atmos 7.1" yields "TrueHD", and "English DTS-HD
                                        // MA 7.1" yields "DTS-HD", not "DTS".
                                        if (lowerLabel.contains("truehd")) {
                                            codecLabel = "TrueHD";
                                        } else if (lowerLabel.contains("atmos")) {
                                            codecLabel = "Atmos";
                                        } else if (lowerLabel.contains("dts-hd") || lowerLabel.contains("dts hd")) {
                                            codecLabel = "DTS-HD";
                                        } else if (lowerLabel.contains("dts-x") || lowerLabel.contains("dts:x")) {
                                            codecLabel = "DTS:X";
                                        } else if (lowerLabel.contains("dts")) {
                                            codecLabel = "DTS";
                                        } else if (lowerLabel.contains("dolby digital")) {
                                            codecLabel = "DD";
                                        } else if (lowerLabel.contains("eac3") || lowerLabel.contains("e-ac-3")) {
                                            codecLabel = "EAC3";
                                        } else if (lowerLabel.contains("ac3") || lowerLabel.contains("ac-3")) {
                                            codecLabel = "AC3";
                                        } else if (lowerLabel.contains("aac")) {
                                            codecLabel = "AAC";
                                        } else if (lowerLabel.contains("flac")) {
                                            codecLabel = "FLAC";
                                        } else if (lowerLabel.contains("opus")) {
                                            codecLabel = "Opus";
                                        } else {
                                            codecLabel = "";
                                        }
                                        // The rebuilt label replaces detailedLabel; the original
                                        // text survives only through what extractTitle and
                                        // extractDetail return.
                                        detailedLabel = nameFormatter.join(title, channelLabel, codecLabel, TrackNameFormatter.extractDetail(detailedLabel));
                                    }
                                    formatLabel1 = detailedLabel;
                                    Log.d("TrackNameProvider", "简化后显示: " + formatLabel1);
                                } else {
                                    // Non-detailed path: a label with a title becomes title plus
                                    // detail, or just the title; a label with no extractable title
                                    // is kept as it is.
                                    String label1;
                                    if (!TextUtils.isEmpty(label)) {
                                        label1 = label;
                                    } else {
                                        label1 = "";
                                    }
                                    if (!TextUtils.isEmpty(label1)) {
                                        String title = TrackNameFormatter.extractTitle(label1);
                                        if (!TextUtils.isEmpty(title)) {
                                            String detail = TrackNameFormatter.extractDetail(label1);
                                            if (!TextUtils.isEmpty(detail)) {
                                                label1 = nameFormatter.join(title, detail);
                                            } else {
                                                label1 = title;
                                            }
                                        }
                                    } else {
                                        // label 为空，使用语言信息
                                        label1 = nameFormatter.join(TrackNameFormatter.formatLanguage(language), nameFormatter.formatRole(format));
                                    }
                                    // Channel count and bitrate are appended in both label cases
                                    // above.
                                    formatLabel1 = nameFormatter.join(label1, nameFormatter.formatChannels(channelCount), nameFormatter.formatBitrate(bitrate));
                                    Log.d("TrackNameProvider", "组合后显示: " + formatLabel1);
                                }
                                Log.d("TrackNameProvider", "==================================");
                            } else {
                                // Text and unknown tracks: language first, then the label or "".
                                String languageLabel2 = TrackNameFormatter.formatLanguage(language);
                                if (TextUtils.isEmpty(label)) {
                                    label = "";
                                }
                                formatLabel1 = nameFormatter.join(languageLabel2, label);
                            }
                            formatLabel = formatLabel1;
                        } else {
                            // Video label: role, a width-by-height size only when both dimensions
                            // are known, then bitrate; e.g. width 1920 with height -1 adds "" for
                            // the size.
                            formatLabel = nameFormatter.join(nameFormatter.formatRole(format),
                                    width != -1 && height != -1
                                    ? resources.getString(R.string.prefs_text_size_valueFormat, width, height) : "",
                                    nameFormatter.formatBitrate(bitrate));
                        }
                        
                        // An empty label becomes the "unknown" string and gets no frame rate or
                        // MIME suffix; a non-empty one has both appended.
                        if (TextUtils.isEmpty(formatLabel)) {
                            formatLabel = resources.getString(R.string.unknown);
                        } else {
                            // A null sample MIME type adds "" instead of being passed to
                            // formatMimeType.
                            formatLabel = nameFormatter.join(formatLabel, TrackNameFormatter.formatFrameRate(frameRate), sampleMimeType == null ? "" : TrackNameFormatter.formatMimeType(sampleMimeType));
                        }
                        // The row is typed with trackType, not the inferred formatType, which only
                        // shapes the label.
                        Track track = new Track(trackType, formatLabel);
                        track.setAdaptive(trackInfo.isAdaptiveSupported());
                        // adaptive support is a property of the whole group, while selection is
                        // read per format j.
                        track.setSelected(trackInfo.isTrackSelected(j));
                        track.setPlayer(FileNames.getPlayer(playerController.playerType));
                        track.setGroup(i);
                        track.setTrack(j);
                        trackAdapters.add(track);
                    }
                }
            }
        }
        // Ijk path: i indexes the full track list, not just tracks of this type, and it is used
        // both for the selection test and as the row's track index.
        if (FileNames.isIjkPlayer(playerController.playerType)) {
            // The selected track index for this type, compared against i below. Example: with
            // tracks [video, audio, audio], the second audio row is i = 2 and is marked selected
            // only when this returns 2.
            int selectedIndex = playerController.ijkPlayer.getSelectedTrack(trackType);
            List<ITrackInfo> trackInfos = playerController.ijkPlayer.getTrackInfo();
            for (int i = 0; i < trackInfos.size(); i++) {
                ITrackInfo trackInfo = trackInfos.get(i);
                if (trackInfo.getTrackType() == trackType) {
                    String formatLabel;
                    int formatType = trackInfo.getTrackType();
                    Resources resources = nameFormatter.resources;
                    String label = trackInfo.getTitle();
                    // Tracks are already filtered to trackType, so formatType here equals
                    // trackType and chooses the label shape: 2 gets size and bitrate, 1 gets
                    // language, channels and bitrate, and others get language.
                    if (formatType == 2) {
                        int width = trackInfo.getWidth();
                        int height = trackInfo.getHeight();
                        // As in the ExoPlayer video label, the size string appears only when both
                        // width and height are known.
                        formatLabel = nameFormatter.join(label,
                                width != -1 && height != -1
                                ? resources.getString(R.string.prefs_text_size_valueFormat, width, height) : "",
                                nameFormatter.formatBitrate(trackInfo.getBitrate()));
                    } else if (formatType == 1) {
                        String languageLabel = TrackNameFormatter.formatLanguage(trackInfo.getLanguage());
                        String channelLabel = nameFormatter.formatChannels(trackInfo.getChannelCount());
                        String bitrateLabel = nameFormatter.formatBitrate(trackInfo.getBitrate());
                        formatLabel = nameFormatter.join(label, languageLabel, channelLabel, bitrateLabel);
                    } else {
                        String languageLabel = TrackNameFormatter.formatLanguage(trackInfo.getLanguage());
                        formatLabel = nameFormatter.join(label, languageLabel);
                    }
                    // Same rule as the ExoPlayer path: an empty label becomes "unknown" with no
                    // frame rate or MIME suffix.
                    if (TextUtils.isEmpty(formatLabel)) {
                        formatLabel = resources.getString(R.string.unknown);
                    } else {
                        formatLabel = nameFormatter.join(formatLabel, TrackNameFormatter.formatFrameRate(trackInfo.getFps()), TrackNameFormatter.formatMimeType(trackInfo.getMimeType()));
                    }
                    // Ijk rows set no group and no adaptive flag; only the player, selection and
                    // track index i are recorded.
                    Track track = new Track(trackType, formatLabel);
                    track.setPlayer(FileNames.getPlayer(playerController.playerType));
                    track.setSelected(selectedIndex == i);
                    track.setTrack(i);
                    trackAdapters.add(track);
                }
            }
        }
        ((ArrayList) adapter.items).addAll(trackAdapters);
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
        ((CustomRecyclerView) binding.playerController).addItemDecoration(new GridSpacingDecoration(1, 16));
        ((CustomRecyclerView) binding.playerController).post(new DispatchRunnable(17, this));
        ((CustomRecyclerView) binding.playerController).setVisibility(((ArrayList) adapter.items).size() == 0 ? View.GONE : View.VISIBLE);
        ((ImageView) binding.panelBinding).setVisibility(trackType == 3 && showAudioSettings ? View.VISIBLE : View.GONE);
        ((ImageView) binding.actions).setVisibility(trackType == 3 ? View.VISIBLE : View.GONE);
        ((TextView) binding.inflater).setText(AppUtils.getStringArray2(R.array.source_mode)[trackType - 1]);
    }

    /**
     * Called by the track rows after a fixed (non-adaptive) pick, which leaves nothing more to
     * choose: the picker closes (an adaptive pick keeps it open for more choices).
     */
    public final void updateSummary() {
        // Closes through the same dismiss that onActivityResult uses after setting a subtitle.
        dismiss();
    }
}
