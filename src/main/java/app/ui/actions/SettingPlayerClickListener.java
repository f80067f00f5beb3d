/*
 * Handles every clickable row of the player settings screen, with the action number given at
 * construction picking the branch. Most branches read the current value from PlaybackSettings or
 * AppPrefs, step it to the next option with wraparound, write it back and put the matching entry
 * of one of the activity's option arrays on the row label. The rest open a slider, text-input,
 * choice-list or confirmation dialog, or hand off to the activity. Stored values double as indexes
 * into those arrays, so each array must match its setting's range.
 */
package app.ui.actions;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.bumptech.glide.d_2;
import com.github.tvbox.osc.ui.activity.SettingPlayerActivity;
import com.github.tvbox.osc.ui.adapter.DispatchRunnable;
import com.github.tvbox.osc.ui.adapter.FileNames;
import com.github.tvbox.osc.ui.adapter.PlayerOptionAdapter;
import com.github.tvbox.osc.ui.custom.CustomRecyclerView;
import com.github.tvbox.osc.ui.dialog.DialogButtonListener;
import com.github.tvbox.osc.ui.dialog.EditorActionListener;
import com.github.tvbox.osc.ui.dialog.InputDialog;
import com.github.tvbox.osc.ui.dialog.PanelKeyListener;
import com.github.tvbox.osc.ui.dialog.SettingSliderListener;
import com.github.tvbox.osc.ui.dialog.TextWatcherAdapter;
import com.google.android.material.slider.Slider;

import app.ui.binding.RecyclerDialogBinding;
import app.ui.binding.SubtitleDialogBinding;
import app.dialogs.ControllerWrapper;
import decoration.GridSpacingDecoration;
import lifecycle.AppPrefs;
import listeners.ButtonClickListener;
import app.misc.ComponentHolder;
import app.playback2.PlaybackConfig;
import app.playback2.PlaybackOption;
import app.playback2.PlaybackSettings;
import app.server.AppServer;
import app.server.ServerAddress;
import types.RenderTypes;
import app.util.AppUtils;
import app.util.ProxyManager;

import org.greenrobot.eventbus.EventBus;

public final class SettingPlayerClickListener implements View.OnClickListener {
  public final int action;
  public final SettingPlayerActivity activity;

  public SettingPlayerClickListener(SettingPlayerActivity activity, int action) {
    this.action = action;
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    switch (action) {
      case 0: {
        int i = SettingPlayerActivity.DEFAULT_INDEX;
        SettingPlayerActivity act = activity;
        // Writes the flipped downmix flag as 1 or 0 under the current player's id. The label then
        // reads the flag back from AppPrefs instead of reusing newValue.
        boolean newValue = !AppPrefs.isDownmixEnabled();
        boolean currentEnabled = newValue;
        PlaybackSettings.setOption(FileNames.idOf(AppPrefs.getPlayerType()), PlaybackOption.DOWNMIX, currentEnabled ? 1 : 0);
        act.binding.row5Text.setText(act.onOffText(AppPrefs.isDownmixEnabled()));
        return;
      }
      case 1: {
        int i = SettingPlayerActivity.DEFAULT_INDEX;
        SettingPlayerActivity act = activity;
        boolean newValue = !AppPrefs.isLoudnessEnabled();
        boolean currentEnabled = newValue;
        // Loudness is always written under player id 2, whatever player is selected.
        PlaybackSettings.setOption(2, PlaybackOption.LOUDNESS, currentEnabled ? 1 : 0);
        act.binding.row9Text.setText(act.onOffText(AppPrefs.isLoudnessEnabled()));
        return;
      }
      case 2: {
        int i = SettingPlayerActivity.DEFAULT_INDEX;
        SettingPlayerActivity act = activity;
        // The 0 or 1 flag is used as an index into transportOptions and advanced with wraparound.
        // Any nonzero result counts as enabled. With two options, enabled (1) equals the last
        // index and wraps to 0, so the flag turns off.
        boolean enabled = PlaybackSettings.loadSettings(2, null).get(PlaybackOption.RTSP_TCP) != 0;
        int selected = enabled ? 1 : 0;
        selected = selected == act.transportOptions.length - 1 ? 0 : selected + 1;
        boolean newEnabled = selected != 0;
        enabled = newEnabled;
        PlaybackSettings.setOption(2, PlaybackOption.RTSP_TCP, enabled ? 1 : 0);
        act.binding.row18Text.setText(act.transportOptions[selected]);
        return;
      }
      case 3: {
        int i = SettingPlayerActivity.DEFAULT_INDEX;
        SettingPlayerActivity act = activity;
        boolean newValue = !AppPrefs.isAutoAspectFix();
        boolean currentEnabled = newValue;
        d_2.M(currentEnabled, "auto_aspect_fix");
        act.binding.row1Text.setText(act.onOffText(AppPrefs.isAutoAspectFix()));
        return;
      }
      case 4: {
        int i = SettingPlayerActivity.DEFAULT_INDEX;
        SettingPlayerActivity act = activity;
        boolean newValue = !AppPrefs.isCaptionEnabled();
        boolean currentEnabled = newValue;
        d_2.M(currentEnabled, "caption");
        // The caption label indexes toggleOptions with 1 when enabled and 0 otherwise, instead of
        // using onOffText.
        act.binding.row3Text.setText(act.toggleOptions[AppPrefs.isCaptionEnabled() ? 1 : 0]);
        return;
      }
      case 5: {
        int i = SettingPlayerActivity.DEFAULT_INDEX;
        SettingPlayerActivity act = activity;
        PlaybackConfig tempConfig = PlaybackSettings.loadSettings(2, null);
        // Slot 38 of player 2's config is taken as the current index into timeoutOptions. The next
        // index is written as the HTTP_ENGINE option, so with three options a stored 2 becomes 0.
        int selected = tempConfig.values[38];
        selected = selected == act.timeoutOptions.length - 1 ? 0 : selected + 1;
        PlaybackSettings.setOption(2, PlaybackOption.HTTP_ENGINE, selected);
        act.binding.row8Text.setText(act.timeoutOptions[selected]);
        return;
      }
      case 6: {
        int i = SettingPlayerActivity.DEFAULT_INDEX;
        SettingPlayerActivity act = activity;
        int selected = d_2.B("flag", 0);
        // Advances the flag index with wraparound through flagOptions. The last entry goes back to
        // 0.
        selected = selected == act.flagOptions.length - 1 ? 0 : selected + 1;
        d_2.M(selected, "flag");
        act.binding.row6Text.setText(act.flagOptions[selected]);
        return;
      }
      case 7: {
        int i = SettingPlayerActivity.DEFAULT_INDEX;
        SettingPlayerActivity act = activity;
        // The stored scale serves as the index into sizeOptions. The next index is written under
        // the current player's id.
        int selected = AppPrefs.getScale();
        selected = selected == act.sizeOptions.length - 1 ? 0 : selected + 1;
        PlaybackSettings.setOption(FileNames.idOf(AppPrefs.getPlayerType()), PlaybackOption.SCALE, selected);
        act.binding.row19Text.setText(act.sizeOptions[selected]);
        return;
      }
      case 8: {
        int i = SettingPlayerActivity.DEFAULT_INDEX;
        SettingPlayerActivity act = activity;
        android.support.v4.media.session.p temp = new android.support.v4.media.session.p(act, 21);
        Dialog dlg = (Dialog) temp.n;
        // The dialog is shown before its slider is set, so the slider starts at slot 0 of the
        // current player's config and then gets its change and key listeners.
        dlg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dlg.show();

        ControllerWrapper wrapper = (ControllerWrapper) temp.l;
        ((Slider) wrapper.slider).setValue(PlaybackSettings.loadSettings(FileNames.idOf(AppPrefs.getPlayerType()), null).values[0]);
        SettingSliderListener sliderListener = new SettingSliderListener(3, temp);
        Slider slider = (Slider) wrapper.slider;
        slider.addOnChangeListener((s, value, fromUser) -> sliderListener.onValueChanged(s, value, fromUser));
        PanelKeyListener keyListener = new PanelKeyListener(2, temp);
        slider.setOnKeyListener(keyListener);
        return;
      }
      case 9: {
        SettingPlayerActivity act = activity;
        int i = SettingPlayerActivity.DEFAULT_INDEX;
        InputDialog inputDialog = new InputDialog(act);
        Dialog popup = inputDialog.dialog;
        WindowManager.LayoutParams lp = popup.getWindow().getAttributes();
        // The input dialog takes 55% of the screen width with no dimming behind it. It is its own
        // dismiss listener.
        lp.width = (int) (AppUtils.getDisplayMetrics2().widthPixels * 0.55F);
        popup.getWindow().setAttributes(lp);
        popup.getWindow().setDimAmount(0.0F);
        popup.setOnDismissListener(inputDialog);
        popup.show();

        String stringValue = d_2.D("ua", "");
        inputDialog.binding.inputField.setText(stringValue);
        // The cursor goes to the end of the prefilled text, or to 0 when the text is empty.
        inputDialog.binding.inputField.setSelection(TextUtils.isEmpty(stringValue) ? 0 : stringValue.length());

        ImageView qrImage = inputDialog.binding.qrImage;
        AppServer server = ServerAddress.instance;
        qrImage.setImageBitmap(ProxyManager.createQrCode(200, 0, ServerAddress.instance.urlFor(3)));
        // The QR code encodes the local server URL for route 3. Full-width commas in the formatted
        // message become line breaks so the address text splits into lines.
        inputDialog.binding.messageText.setText(AppUtils.getFormattedString(2131952300, ServerAddress.instance.addressText(false)).replace("\uff0c", "\n"));
        // The dialog object is registered with the default EventBus as well as being the target of
        // the button, text and editor listeners below.
        EventBus.getDefault().register(inputDialog);

        SubtitleDialogBinding binding = inputDialog.binding;
        DialogButtonListener confirmListener = new DialogButtonListener(inputDialog, 0);
        binding.confirmButton.setOnClickListener(confirmListener);
        DialogButtonListener cancelListener = new DialogButtonListener(inputDialog, 1);
        binding.cancelButton.setOnClickListener(cancelListener);
        TextWatcherAdapter textListener = new TextWatcherAdapter(inputDialog, 3);
        binding.inputField.addTextChangedListener(textListener);
        EditorActionListener editorListener = new EditorActionListener(5, inputDialog);
        binding.inputField.setOnEditorActionListener(editorListener);
        return;
      }
      case 10: {
        int i = SettingPlayerActivity.DEFAULT_INDEX;
        SettingPlayerActivity act = activity;
        ComponentHolder popupHolder = new ComponentHolder(act, 15);
        // Allowed values of slot 40 in player 2's config. The row starts on the entry equal to the
        // stored value, so a stored 8 selects index 3, and an unlisted value falls back to index
        // 0.
        int[] choices = {2, 4, 6, 8, 16};
        int selected = 0;
        for (int index = 0; index < 5; index++) {
          if (choices[index] == PlaybackSettings.loadSettings(2, null).values[40]) {
            selected = index;
            break;
          }
        }
        PlayerOptionAdapter adapter = (PlayerOptionAdapter) popupHolder.quaternary;
        adapter.selectedIndex = selected;
        RecyclerDialogBinding dialogBinding = (RecyclerDialogBinding) popupHolder.primary;
        dialogBinding.recycler.setAdapter(adapter);
        CustomRecyclerView list = dialogBinding.recycler;
        list.setHasFixedSize(true);
        list.addItemDecoration(new GridSpacingDecoration(1, 16));
        list.post(new DispatchRunnable(2, popupHolder));
        // The dialog is shown at 40% of the screen width only when the adapter has at least one
        // item.
        if (((int[]) adapter.items).length != 0) {
          Dialog popup = (Dialog) popupHolder.tertiary;
          WindowManager.LayoutParams lp = popup.getWindow().getAttributes();
          lp.width = (int) (AppUtils.getDisplayMetrics2().widthPixels * 0.4F);
          popup.getWindow().setAttributes(lp);
          popup.getWindow().setDimAmount(0.0F);
          popup.show();
        }
        return;
      }
      case 11: {
        int i = SettingPlayerActivity.DEFAULT_INDEX;
        SettingPlayerActivity act = activity;
        int playerType = AppPrefs.getPlayerType();
        // Moves to the next render type in RenderTypes order, wrapping from the last to the first.
        // The new id is both saved and used as the label index. initData then reloads the screen
        // for the new player.
        int newType = RenderTypes.values(3)[(RenderTypes.ordinal(playerType) + 1) % RenderTypes.values(3).length];
        int selected = FileNames.idOf(newType);
        d_2.M(FileNames.idOf(newType), "player");
        act.binding.row16Text.setText(act.playerTypeOptions[selected]);
        act.initData();
        return;
      }
      case 12: {
        int i = SettingPlayerActivity.DEFAULT_INDEX;
        SettingPlayerActivity act = activity;
        // Advances slot 5 of the current player's config with wraparound over aspectOptions. Only
        // index 0 writes a DECODE_POLICY of 0, and any other index writes 1. With three options, a
        // stored 2 gives index 0 and policy 0.
        int selected = (PlaybackSettings.loadSettings(FileNames.idOf(AppPrefs.getPlayerType()), null).values[5] + 1) % act.aspectOptions.length;
        int playerType = AppPrefs.getPlayerType();
        int v2 = selected == 0 ? 0 : 1;
        PlaybackSettings.setOption(FileNames.idOf(playerType), PlaybackOption.DECODE_POLICY, v2);
        // players sharing the current player's group get the decode mode reset as well
        int[] types = RenderTypes.values(3);
        int length = types.length;
        for (int index = 0; index < length; index++) {
          int t = types[index];
          if (FileNames.groupOf(t) == FileNames.groupOf(AppPrefs.getPlayerType())) {
            PlaybackSettings.setOption(FileNames.idOf(t), PlaybackOption.DECODE_MODE, 1);
          }
        }
        act.binding.row4Text.setText(act.aspectOptions[selected]);
        return;
      }
      case 13: {
        SettingPlayerActivity act = activity;
        TextView textView = act.binding.row10Text;
        String[] stringValue2 = act.frameRateOptions;
        int currentFps = PlaybackSettings.loadSettings(FileNames.idOf(AppPrefs.getPlayerType()), null).values[4];
        // Toggles between 60 and 30, and any other stored value becomes 60. The label uses index 1
        // for 30 and index 0 for 60.
        int newFps = currentFps == 60 ? 30 : 60;
        PlaybackSettings.setOption(FileNames.idOf(AppPrefs.getPlayerType()), PlaybackOption.MAX_FPS, newFps);
        textView.setText(stringValue2[newFps == 30 ? 1 : 0]);
        return;
      }
      case 14: {
        int i = SettingPlayerActivity.DEFAULT_INDEX;
        SettingPlayerActivity act = activity;
        PlaybackConfig tempConfig = PlaybackSettings.loadSettings(FileNames.idOf(AppPrefs.getPlayerType()), null);
        // Slot 26 of the current player's config is read as a flag, and its inverse is written as
        // FREEZE_SWITCH.
        boolean newEnabled = tempConfig.values[26] != 0;
        boolean newEnabled2 = newEnabled ^ true;
        int v2 = newEnabled2 ? 1 : 0;
        PlaybackSettings.setOption(FileNames.idOf(AppPrefs.getPlayerType()), PlaybackOption.FREEZE_SWITCH, v2);
        act.binding.row7Text.setText(act.onOffText(newEnabled2));
        return;
      }
      case 15: {
        SettingPlayerActivity act = activity;
        int v2 = act.audioOptions.length;
        int selected = PlaybackSettings.loadSettings(1, null).values[48];
        if (v2 <= 0) {
          selected = 0;
        } else {
          // Advances slot 48 of player 1's config with wraparound over audioOptions, with an empty
          // array forcing 0. The stored value is clamped to 0 through 3, while the label uses the
          // unclamped index.
          selected = (selected + 1) % v2;
        }
        int performance = selected;
        int newType = Math.min(Math.max(performance, 0), 3);
        PlaybackSettings.setOption(1, PlaybackOption.PERFORMANCE, newType);
        act.binding.row15Text.setText(act.audioOptions[performance]);
        return;
      }
      case 16: {
        int i = SettingPlayerActivity.DEFAULT_INDEX;
        SettingPlayerActivity act = activity;
        PlaybackConfig tempConfig = PlaybackSettings.loadSettings(1, null);
        boolean passthroughOn = tempConfig.get(PlaybackOption.PASSTHROUGH) != 0;
        // Turning passthrough off is immediate. Turning it on only opens a confirmation dialog,
        // and the change is left to the positive button's listener.
        if (passthroughOn) {
          PlaybackSettings.setOption(1, PlaybackOption.PASSTHROUGH, 0);
          act.binding.row11Text.setText(act.getString(2131952355));
        } else {
          AlertDialog.Builder builder = new AlertDialog.Builder(act);
          builder.setTitle(2131952274);
          builder.setMessage(2131952275);
          builder.setNegativeButton(2131951726, null).setPositiveButton(2131951728, new ButtonClickListener(6, act)).show();
        }
        return;
      }
      case 17: {
        SettingPlayerActivity act = activity;
        int bufferLimit = act.bufferOptions.length;
        int currentBuffer = PlaybackSettings.loadSettings(1, null).values[3];
        // first read-ahead step not below the stored value, the last step if none
        int bufferLevel = 0;
        while (true) {
          if (bufferLevel >= 6) {
            bufferLevel = 5;
            break;
          }
          // READ_AHEAD_SIZES is scanned for its first six entries at most. A stored value above
          // all six maps to level 5.
          if (AppPrefs.READ_AHEAD_SIZES[bufferLevel] >= currentBuffer) {
            break;
          }
          bufferLevel = bufferLevel + 1;
        }
        int selected;
        if (bufferLimit <= 0) {
          selected = 0;
        } else {
          // The next level wraps over bufferOptions and is clamped to 0 through 5 before indexing
          // READ_AHEAD_SIZES. With six options, level 5 wraps to 0, and the size stored is that
          // entry rather than the index.
          selected = (bufferLevel + 1) % bufferLimit;
        }
        int nextBuffer = selected;
        int newType = Math.min(Math.max(nextBuffer, 0), 5);
        PlaybackSettings.setOption(1, PlaybackOption.READ_AHEAD, AppPrefs.READ_AHEAD_SIZES[newType]);
        act.binding.row12Text.setText(act.bufferOptions[nextBuffer]);
        return;
      }
      case 18: {
        SettingPlayerActivity act = activity;
        int v2 = act.outputOptions.length;
        int selected = PlaybackSettings.loadSettings(1, null).values[50];
        if (v2 <= 0) {
          selected = 0;
        } else {
          // Advances slot 50 of player 1's config with wraparound over outputOptions. The HDR
          // value is clamped to 0 through 2, while the label uses the unclamped index.
          selected = (selected + 1) % v2;
        }
        int nextOutput = selected;
        selected = Math.min(Math.max(nextOutput, 0), 2);
        PlaybackSettings.setOption(1, PlaybackOption.HDR, selected);
        act.binding.row14Text.setText(act.outputOptions[nextOutput]);
        return;
      }
      case 19: {
        int i = SettingPlayerActivity.DEFAULT_INDEX;
        SettingPlayerActivity act = activity;
        ComponentHolder popHolder = new ComponentHolder((Context) act, 21);
        ((Dialog) popHolder.tertiary).show();
        ((AppCompatEditText) ((ComponentHolder) popHolder.secondary).tertiary).requestFocus();
        return;
      }
      case 20: {
        int i = SettingPlayerActivity.DEFAULT_INDEX;
        SettingPlayerActivity act = activity;
        act.toggleRender();
        return;
      }
      default: {
        int i = SettingPlayerActivity.DEFAULT_INDEX;
        SettingPlayerActivity act = activity;
        // Action 21 and any number above it land here.
        act.toggleTunnel();
        return;
      }
    }
  }
}
