package settings;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.github.tvbox.osc.ui.dialog.OptionSelectedCallback;

import java.util.ArrayList;
import java.util.List;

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

    /** Lists the options of player type with their current values; a pick edits that value. */
    public static void showSettingsDialog(Context context, int type, Runnable onDone) {
        PlaybackConfig config = PlaybackSettings.loadSettings(type, null);
        List<PlaybackOption> options = new ArrayList<>();
        for (PlaybackOption option : PlaybackOption.values()) {
            if (option.appliesTo(type)) options.add(option);
        }
        String[] labels = new String[options.size()];
        for (int i = 0; i < labels.length; i++) {
            PlaybackOption option = options.get(i);
            labels[i] = context.getString(option.resId) + ": " + config.get(option);
        }
        new AlertDialog.Builder(context).setItems(labels, (dialog, which) -> {
            PlaybackOption option = options.get(which);
            showNumberDialog(context, option.resId, context.getString(com.github.tvbox.osc.R.string.playback_number_hint),
                    config.get(option), option.min, option.max, new OptionSelectedCallback(type, option, onDone, context));
        }).setNegativeButton(android.R.string.cancel, null).show();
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
