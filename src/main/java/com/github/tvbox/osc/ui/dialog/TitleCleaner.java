/*
 * Click handler for the buttons of the input-field SubtitleDialog. Kind 0 passes the trimmed input
 * with the key "danmu_host" to d_2.M. A non-empty input that is not yet in the history is put
 * first, and the history is written back under its own key. If a callback is set, it refreshes the
 * host text on the SettingActivity and then closes the dialog. Any other kind only closes the
 * dialog.
 */
package com.github.tvbox.osc.ui.dialog;

import android.text.TextUtils;
import android.view.View;

import app.dispatch.ProxyCallback;

import com.github.tvbox.osc.ui.activity.SettingActivity;
import com.google.gson.Gson;

import java.util.List;

public final class TitleCleaner implements View.OnClickListener {
    public final SubtitleDialog owner;
    public final int kind;

    public TitleCleaner(SubtitleDialog owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        SubtitleDialog dialog = owner;
        switch (kind) {
            case 0:
                // Save the entered host and put it at the front of the history (at most 20 entries).
                String url = dialog.binding.inputField.getText().toString().trim();
                com.bumptech.glide.d_2.M(url, "danmu_host");
                if (!TextUtils.isEmpty(url)) {
                    Gson gson = DanmuServerDialog.gson;
                    if (!TextUtils.isEmpty(url)) {
                        List<String> history = DanmuServerDialog.loadHistory();
                        // A duplicate url leaves the history untouched, so its place in the list
                        // does not change.
                        if (!history.contains(url)) {
                            history.add(0, url);
                            // For example, 20 stored hosts plus a new one make 21, and subList
                            // keeps the first 20, dropping the oldest entry at the end.
                            List<String> toStore = history.size() > 20 ? history.subList(0, 20) : history;
                            try {
                                com.bumptech.glide.d_2.M(DanmuServerDialog.gson.toJson(toStore), "danmu_server_history");
                            } catch (Exception ise) {
                                ise.printStackTrace();
                            }
                        }
                    }
                }
                ProxyCallback callback = dialog.callback;
                if (callback != null) {
                    // callback.target must be a SettingActivity, or this cast throws
                    // ClassCastException.
                    SettingActivity activity = (SettingActivity) callback.target;
                    activity.binding.text1.setText(activity.getDanmuHostText());
                }
                // The dialog still closes when writing the history failed, because that exception
                // is caught above.
                dialog.dialog.dismiss();
                break;
            default:
                dialog.dialog.dismiss();
                break;
        }
    }
}
