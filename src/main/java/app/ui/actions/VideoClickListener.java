/*
 * Dispatches clicks on the video playback screen by a kind number chosen at construction, so one
 * class serves many buttons. Most kinds forward straight to VideoActivity or its playerManager. A
 * few build and wire a dialog (danmaku display, PlayerSettingsDialog, ChooserDialogFragment,
 * SettingsController) and then call setDialogShowing(true) so the activity knows a dialog is open.
 * Others toggle the keep entry, cycle the scale, step the speed, or mark the opening and ending
 * time from the current position. Kinds above 22 fall to the default, which opens the activity's
 * selection dialog for the clicked view.
 */
package app.ui.actions;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.History;
import com.github.tvbox.osc.bean.Keep;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.ui.activity.VideoActivity;
import com.github.tvbox.osc.ui.adapter.FileNames;
import com.github.tvbox.osc.ui.dialog.ActionClickListener;
import com.github.tvbox.osc.ui.dialog.AspectSliderListener;
import com.github.tvbox.osc.ui.dialog.ChooserDialogFragment;
import com.github.tvbox.osc.ui.dialog.ActionClickListener2;
import com.github.tvbox.osc.ui.dialog.DanmuSliderListener;
import com.github.tvbox.osc.ui.dialog.DialogClickListener;
import com.github.tvbox.osc.ui.dialog.DialogUtils;
import com.github.tvbox.osc.ui.dialog.PlayerSettingsDialog;
import com.github.tvbox.osc.ui.dialog.PanelKeyListener;
import com.github.tvbox.osc.ui.dialog.ResetOrDismissKeyListener;
import com.google.android.material.slider.Slider;

import app.async.VodConfig;
import app.support.SettingsController;
import app.ui.binding.ProgressItemBinding;
import app.ui.panel.PanelBinding;
import com.github.tvbox.osc.event.RefreshEvent;
import layout.DanmakuSettingBinding;
import lifecycle.AppPrefs;
import app.util.AppUtils;

public final class VideoClickListener implements View.OnClickListener {
    public final int type;
    public final VideoActivity activity;

    public VideoClickListener(VideoActivity videoActivity, int type) {
        this.type = type;
        this.activity = videoActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        VideoActivity videoActivity = this.activity;
        switch (this.type) {
            case 0: {
                CharSequence text = videoActivity.binding.contentText.getText();
                // The first three characters of the content text are dropped and the rest is
                // shown. For example, a 10-character text shows characters 3 to 9, and a text of
                // three characters or fewer does nothing.
                if (text.length() > 3) {
                    CharSequence content = text.subSequence(3, text.length());
                    // The layout is inflated with no parent, and its root is the NestedScrollView
                    // that becomes the dialog's view.
                    View root = LayoutInflater.from(videoActivity).inflate(R.layout.app_danmu_text, null, false);
                    TextView textView = (TextView) com.bumptech.glide.c.w(root, R.id.txt);
                    // If the text view lookup returns null, the NullPointerException below names
                    // the missing id by its resource name.
                    if (textView != null) {
                        Dialog dialog = new com.google.android.material.dialog.MaterialAlertDialogBuilder(videoActivity, 0).setView((NestedScrollView) root).create();
                        // A dim amount of 0 leaves the video behind the dialog undimmed.
                        dialog.getWindow().setDimAmount(0.0f);
                        // SPANNABLE text with LinkMovementMethod makes links in the content
                        // clickable and movable by focus.
                        textView.setText(content, TextView.BufferType.SPANNABLE);
                        textView.setLinkTextColor(-14575885);
                        textView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
                        dialog.show();
                        return;
                    }
                    throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.txt)));
                }
                return;
            }
            case 1: {
                videoActivity.onFullscreen();
                return;
            }
            case 2: {
                android.support.v4.media.session.p danmakuDialog = new android.support.v4.media.session.p(videoActivity, 22);
                Dialog dialog = (Dialog) danmakuDialog.n;
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.show();
                // Each slider is set from the stored preference before its change listener is
                // attached below, so setting the starting values fires no listener.
                DanmakuSettingBinding settingBinding = (DanmakuSettingBinding) danmakuDialog.l;
                ((TextView) settingBinding.showText).setText(AppPrefs.isDanmakuShow() ? "开" : "关");
                Slider speedSlider = (Slider) settingBinding.speedSlider;
                speedSlider.setValue(AppPrefs.getDanmakuSpeed());
                Slider sizeSlider = (Slider) settingBinding.sizeSlider;
                sizeSlider.setValue(AppPrefs.getDanmakuSize());
                Slider lineSlider = (Slider) settingBinding.lineSlider;
                lineSlider.setValue(AppPrefs.getDanmakuLine());
                Slider alphaSlider = (Slider) settingBinding.alphaSlider;
                alphaSlider.setValue(AppPrefs.getDanmakuAlpha());
                danmakuDialog.H(AppPrefs.getDanmakuSpeed());
                float size = AppPrefs.getDanmakuSize();
                ((TextView) settingBinding.sizeText).setText("大小: ".concat(String.format("%.1f", Float.valueOf(size))));
                danmakuDialog.G(AppPrefs.getDanmakuLine());
                int alpha = AppPrefs.getDanmakuAlpha();
                ((TextView) settingBinding.alphaText).setText("透明度: " + alpha + "%");
                attach(speedSlider, new DanmuSliderListener(danmakuDialog, 0));
                attach(sizeSlider, new DanmuSliderListener(danmakuDialog, 1));
                attach(lineSlider, new DanmuSliderListener(danmakuDialog, 2));
                attach(alphaSlider, new DanmuSliderListener(danmakuDialog, 3));
                TextView resetButton = (TextView) settingBinding.resetButton;
                // The reset and close buttons each get a click listener and a key listener, with
                // index 0 for reset and 1 for close.
                resetButton.setOnClickListener(new ActionClickListener2(danmakuDialog, 0));
                resetButton.setOnKeyListener(new PanelKeyListener(0, danmakuDialog));
                TextView closeButton = (TextView) settingBinding.closeButton;
                closeButton.setOnClickListener(new ActionClickListener2(danmakuDialog, 1));
                closeButton.setOnKeyListener(new PanelKeyListener(1, danmakuDialog));
                videoActivity.setDialogShowing(true);
                return;
            }
            case 3: {
                // Toggles the keep entry for the current cache key: an existing entry is deleted,
                // otherwise a new one is saved. The toast is chosen before the change, from
                // whether an entry existed.
                Keep keep = Keep.find(videoActivity.buildCacheKey());
                DialogUtils.showToastResource(keep != null ? R.string.hm_cancel_keep : R.string.hm_keep);
                if (keep != null) {
                    keep.delete();
                } else {
                    Keep newKeep = new Keep();
                    newKeep.setKey(videoActivity.buildCacheKey());
                    newKeep.setCid(VodConfig.currentConfigId());
                    newKeep.setSiteName(videoActivity.getCurrentSite().getName());
                    // The poster is read from the image view's tag, not from the image itself.
                    newKeep.setVodPic(videoActivity.binding.posterImage.getTag().toString());
                    newKeep.setVodName(videoActivity.binding.nameText.getText().toString());
                    newKeep.setCreateTime(System.currentTimeMillis());
                    newKeep.save();
                }
                // The refresh event is posted after the save or delete, so subscribers see the new
                // state.
                org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent(5));
                // The key is looked up again after the change, so the icon follows what is stored:
                // no entry gives app_collect_select and an entry gives app_release_selector.
                videoActivity.binding.keepButton.setCompoundDrawablesWithIntrinsicBounds(Keep.find(videoActivity.buildCacheKey()) == null ? R.drawable.app_collect_select : R.drawable.app_release_selector, 0, 0, 0);
                return;
            }
            case 4: {
                videoActivity.onNext();
                return;
            }
            case 5:
                // With reverse play set, the two directions swap and this button calls
                // playNextEpisode instead of playPreviousEpisode.
                if (videoActivity.history.isRevPlay()) {
                    videoActivity.playNextEpisode();
                    return;
                } else {
                    videoActivity.playPreviousEpisode();
                    return;
                }
            case 6: {
                videoActivity.onTrack();
                return;
            }
            case 7: {
                Result result = videoActivity.adapter.result;
                // Nothing happens until the adapter holds a result.
                if (result != null) {
                    videoActivity.showUrlChooser(result);
                    return;
                }
                return;
            }
            case 8: {
                // Tries TMDB verification first, then a source search. Only when both return false
                // does it run a plain search with a null keyword.
                if (!videoActivity.startTmdbVerify() && !videoActivity.startSourceSearch()) {
                    videoActivity.startSearch(null, false, false);
                    return;
                }
                return;
            }
            case 9: {
                History history = videoActivity.history;
                int scale;
                // The item's own scale wins unless it is -1, which falls back to the player
                // setting at values[7].
                if (history != null && history.getScale() != -1) {
                    scale = videoActivity.history.getScale();
                } else {
                    scale = videoActivity.playerManager.settings.values[7];
                }
                String[] scales = AppUtils.getStringArray2(R.array.app_scale);
                // Cycle to the next scale, wrapping around after the last one
                int next = 0;
                // With 5 entries in app_scale, scale 2 becomes 3 and scale 4 wraps to 0.
                if (scale != scales.length - 1) {
                    next = scale + 1;
                }
                // Without a history the new scale is applied but not stored.
                if (history != null) {
                    history.setScale(next);
                }
                videoActivity.applyScale(next);
                return;
            }
            case 10: {
                float[] effectiveStretch = videoActivity.getPlayerView().getEffectiveStretch();
                // The dialog starts from the player view's three current stretch values.
                PlayerSettingsDialog playerSettingsDialog = new PlayerSettingsDialog(videoActivity, effectiveStretch[0], effectiveStretch[1], effectiveStretch[2]);
                Dialog dialog = playerSettingsDialog.dialog;
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                ProgressItemBinding progressItemBinding = playerSettingsDialog.binding;
                // Labels are filled from the dialog's slider values to two decimals, so a zoom of
                // 1.5 reads "等比放大: ×1.50". upDownView2 is zoom, seekView is left-right and
                // upDownView1 is up-down.
                float zoom = ((Slider) progressItemBinding.upDownView2).getValue();
                progressItemBinding.valueText.setText("等比放大: ×" + String.format("%.2f", Float.valueOf(zoom)));
                Slider seekView = (Slider) progressItemBinding.seekView;
                float horizontal = seekView.getValue();
                progressItemBinding.subtitleText.setText("左右: ×" + String.format("%.2f", Float.valueOf(horizontal)));
                Slider upDownView1 = (Slider) progressItemBinding.upDownView1;
                float vertical = upDownView1.getValue();
                progressItemBinding.statusText.setText("上下: ×" + String.format("%.2f", Float.valueOf(vertical)));
                // The listener indexes follow the slider roles: 0 for zoom, 1 for up-down and 2
                // for left-right.
                attach(((Slider) progressItemBinding.upDownView2), new AspectSliderListener(playerSettingsDialog, 0));
                attach(upDownView1, new AspectSliderListener(playerSettingsDialog, 1));
                attach(seekView, new AspectSliderListener(playerSettingsDialog, 2));
                View infoText = progressItemBinding.infoText;
                // infoText and titleText each get a click and a key listener, with index 0 and 1
                // respectively.
                infoText.setOnClickListener(new DialogClickListener(playerSettingsDialog, 0));
                infoText.setOnKeyListener(new ResetOrDismissKeyListener(playerSettingsDialog, 0));
                View titleText = progressItemBinding.titleText;
                titleText.setOnClickListener(new DialogClickListener(playerSettingsDialog, 1));
                titleText.setOnKeyListener(new ResetOrDismissKeyListener(playerSettingsDialog, 1));
                // The dialog is shown only after every slider and button is wired.
                dialog.show();
                videoActivity.setDialogShowing(true);
                return;
            }
            case 11:
                // addSpeed returns the text for the new speed, and the new speed is then stored in
                // the history so it stays with the item.
                videoActivity.binding.control.speedText.setText(videoActivity.playerManager.addSpeed());
                videoActivity.history.setSpeed(videoActivity.playerManager.getSpeed());
                return;
            case 12: {
                ChooserDialogFragment chooserDialogFragment = new ChooserDialogFragment();
                // The chooser opens with the current player type's position marked as selected.
                int position = FileNames.indexOf(videoActivity.playerManager.playerType);
                chooserDialogFragment.adapter.selected = position;
                videoActivity.binding.header.titleText.getText().toString();
                chooserDialogFragment.bindHost(videoActivity);
                videoActivity.setDialogShowing(true);
                return;
            }
            case 13: {
                // The decode mode is switched first, then its label is refreshed, then the
                // activity is told of the change.
                videoActivity.playerManager.toggleDecode(true);
                videoActivity.updateDecodeText();
                videoActivity.onDecodeChanged();
                return;
            }
            case 14: {
                // A manual fix runs only while automatic aspect fixing is off.
                if (!videoActivity.autoAspectFix) {
                    videoActivity.fixAspect(true);
                    return;
                }
                return;
            }
            case 15: {
                SettingsController settingsController = new SettingsController(videoActivity, videoActivity.playerManager);
                ((Dialog) settingsController.inflater).show();
                settingsController.refreshViews();
                PanelBinding settingBinding = (PanelBinding) settingsController.panelBinding;
                // The eight rows get ActionClickListener indexes 0 to 7 in this order.
                settingBinding.renderText.setOnClickListener(new ActionClickListener(settingsController, 0));
                settingBinding.audioChannelText.setOnClickListener(new ActionClickListener(settingsController, 1));
                settingBinding.loudnessText.setOnClickListener(new ActionClickListener(settingsController, 2));
                settingBinding.performanceText.setOnClickListener(new ActionClickListener(settingsController, 3));
                settingBinding.readAheadText.setOnClickListener(new ActionClickListener(settingsController, 4));
                settingBinding.hdrText.setOnClickListener(new ActionClickListener(settingsController, 5));
                settingBinding.passthroughText.setOnClickListener(new ActionClickListener(settingsController, 6));
                settingBinding.titleText.setOnClickListener(new ActionClickListener(settingsController, 7));
                videoActivity.setDialogShowing(true);
                return;
            }
            case 16: {
                // This kind opened a dialog class of its own (q5.d_2, shown by e0()) that the
                // first commit does not hold and that no view of the video screen binds; the
                // click does nothing.
                return;
            }
            case 17: {
                long position = videoActivity.playerManager.getPosition();
                long duration = videoActivity.playerManager.getDuration();
                // The ending mark is the time left and is only taken in the second half. For
                // example, at 3,300,000 ms of 3,600,000 ms it is set to 300,000 ms. Exactly half
                // qualifies here and in kind 18 alike.
                if (position >= 0 && position >= duration / 2) {
                    videoActivity.setEndingTime(duration - position);
                    return;
                }
                return;
            }
            case 18: {
                long position = videoActivity.playerManager.getPosition();
                long duration = videoActivity.playerManager.getDuration();
                // The opening mark is the current position and is only taken in the first half.
                // For example, at 90,000 ms of 3,600,000 ms it is set to 90,000 ms.
                if (position >= 0 && position <= duration / 2) {
                    videoActivity.setOpeningTime(position);
                    return;
                }
                return;
            }
            case 19: {
                if (!videoActivity.startTmdbVerify() && !videoActivity.startSourceSearch()) {
                    videoActivity.startSearch(null, false, false);
                    return;
                }
                return;
            }
            case 20: {
                // An ended video moves to the next episode if there is one, otherwise restarts
                // from 0. A video that has not ended starts the player.
                if (videoActivity.isEnded() && videoActivity.hasNextEpisode()) {
                    videoActivity.onNext();
                    return;
                } else if (videoActivity.isEnded()) {
                    videoActivity.restartPlaybackAt(0L);
                    return;
                } else {
                    videoActivity.startPlayer();
                    return;
                }
            }
            case 21: {
                videoActivity.restartPlaybackAt(0L);
                return;
            }
            case 22: {
                videoActivity.restartPlaybackAt(0L);
                return;
            }
            default:
                // The clicked view is passed along so the selection dialog knows which control
                // opened it.
                VideoActivity.showSelectionDialog(videoActivity, view);
                return;
        }
    }

    /** The slider reports its value changes to the app's slider listener. */
    private static void attach(Slider slider, app.slider.SliderListener listener) {
        // The lambda adapts Material's change listener to SliderListener, passing the slider,
        // value and fromUser flag unchanged.
        slider.addOnChangeListener((s, value, fromUser) -> listener.onValueChanged(s, value, fromUser));
    }
}
