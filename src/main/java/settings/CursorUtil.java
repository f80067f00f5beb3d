package settings;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.ui.adapter.FileNames;
import com.github.tvbox.osc.ui.dialog.OptionPickerListener;

import java.util.ArrayList;

import app.playback2.PlaybackConfig;
import app.playback2.PlaybackOption;
import app.playback2.PlaybackSettings;
import callback.ValueCallback;

/**
 * The playback settings dialogs: the tuning options of one player type, and the number entry of
 * one value.
 */
public final class CursorUtil {
    private CursorUtil() {
    }

    /** Asks for a whole number; the entry is clamped to min..max and handed to callback. */
    public static void showNumberDialog(Context context, int titleRes, String hint, int value, int min, int max,
                                        ValueCallback callback) {
        EditText edit = new EditText(context);
        edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        edit.setHint(hint + " (" + min + " - " + max + ")");
        edit.setText(String.valueOf(value));
        edit.setSelectAllOnFocus(true);
        new AlertDialog.Builder(context).setTitle(titleRes).setView(edit)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    try {
                        int entered = Integer.parseInt(edit.getText().toString().trim());
                        callback.onValue(Math.max(min, Math.min(max, entered)));
                    } catch (NumberFormatException ignored) {
                        // 非数字输入不保存
                    }
                }).show();
        edit.requestFocus();
    }

    /**
     * Lists the options of player type with their current values, then the user agent, for mpv its
     * mpv.conf, and reset; OptionPickerListener handles a pick.
     */
    public static void showSettingsDialog(Context context, int type, Runnable onDone) {
        PlaybackConfig config = PlaybackSettings.loadSettings(type, null);
        ArrayList<PlaybackOption> options = new ArrayList<>();
        for (PlaybackOption option : PlaybackOption.values()) {
            if (option.appliesTo(type)) options.add(option);
        }
        boolean mpv = !FileNames.isExo(FileNames.getPlayerType(type));
        String[] labels = new String[options.size() + (mpv ? 3 : 2)];
        for (int i = 0; i < options.size(); i++) {
            PlaybackOption option = options.get(i);
            labels[i] = context.getString(option.resId) + ": " + optionLabel(context, option, config.get(option));
        }
        labels[options.size()] = context.getString(R.string.playback_user_agent) + ": " + config.userAgent;
        if (mpv) labels[options.size() + 1] = context.getString(R.string.mpv_config_title);
        labels[labels.length - 1] = context.getString(R.string.playback_reset_title);
        new AlertDialog.Builder(context).setItems(labels, new OptionPickerListener(options, context, type, config, onDone, mpv))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /** A value of option as shown: on/off for a switch, the named choice where the settings name them, else the number. */
    public static String optionLabel(Context context, PlaybackOption option, int value) {
        if (option.type == 4) return context.getString(value != 0 ? R.string.switch_on : R.string.switch_off);
        int names = option == PlaybackOption.DECODE_POLICY ? R.array.decode_modes
                : option == PlaybackOption.HTTP_ENGINE ? R.array.http_engines
                : option == PlaybackOption.PERFORMANCE ? R.array.performance_modes
                : option == PlaybackOption.HDR ? R.array.hdr_modes : 0;
        String[] choices = names == 0 ? new String[0] : context.getResources().getStringArray(names);
        return value >= 0 && value < choices.length ? choices[value] : String.valueOf(value);
    }

    /** Asks for the user agent of player type, starting from text; UserAgentClickListener checks and saves it. */
    public static void showUserAgentDialog(Context context, int type, String text, Runnable onDone) {
        EditText edit = new EditText(context);
        edit.setSingleLine(true);
        edit.setText(text);
        new AlertDialog.Builder(context).setTitle(com.github.tvbox.osc.R.string.playback_user_agent).setView(edit)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new com.github.tvbox.osc.ui.dialog.UserAgentClickListener(edit, context, type, onDone))
                .show();
        edit.requestFocus();
    }
}
