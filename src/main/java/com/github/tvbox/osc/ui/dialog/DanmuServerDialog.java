/*
 * Builds an AlertDialog whose content is the inflated dialog_recycler_view layout and creates a
 * ServerListAdapter that receives this object, keeping the callback in a field. loadHistory
 * separately turns the string that d_2.D returns for the key "danmu_server_history" into a List,
 * using the shared Gson instance and the type from DanmuServerHistoryType.
 */
package com.github.tvbox.osc.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.ui.custom.CustomRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AlertDialog;

import app.dispatch.ProxyCallback;
import app.ui.binding.RecyclerDialogBinding;

public final class DanmuServerDialog {

    public static final Gson gson = new Gson();
    public final ProxyCallback callback;
    public final RecyclerDialogBinding binding;
    public final AlertDialog dialog;
    public final ServerListAdapter listener;

    public DanmuServerDialog(Activity activity, ProxyCallback callback) {
        this.callback = callback;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_recycler_view, null, false);
        // The root is cast to CustomRecyclerView, so the layout's root element must be that type.
        // The same view is passed twice to the binding.
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        CustomRecyclerView rootView = (CustomRecyclerView) view;
        this.binding = new RecyclerDialogBinding(
                rootView,
                rootView,
                2
        );
        this.dialog = new AlertDialog.Builder(activity, 0)
                .setView(rootView)
                .create();
        this.listener = new ServerListAdapter(this);
    }

    /**
     * Falls back to a new empty ArrayList when the string is empty and when retrieving or parsing
     * throws, so malformed JSON yields an empty history instead of an exception.
     */
    public static List loadHistory() {
        try {
            String historyStr = com.bumptech.glide.d_2.D("danmu_server_history", "");
            if (TextUtils.isEmpty(historyStr)) {
                return new ArrayList();
            }
            return (List) gson.fromJson(historyStr, new DanmuServerHistoryType().getType());
        } catch (Exception e) {
            return new ArrayList();
        }
    }
}
