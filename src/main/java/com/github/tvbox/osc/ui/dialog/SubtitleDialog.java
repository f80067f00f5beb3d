/*
 * Builds one of two dialogs. The Activity constructor makes a plain three-row menu; each row
 * dismisses the dialog and calls its listener if one is set. The AppCompatActivity constructor
 * inflates a layout with an input field, keeps its views in binding and stores callback for the
 * click handlers that read it. onServerEvent fills the input field from events of type 4.
 * onDismiss unregisters the object from the default EventBus, which ends delivery of those events.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.binding.SubtitleDialogBinding;
import app.dispatch.ProxyCallback;
import event.ServerEvent;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.ui.custom.CustomEditText;

import org.greenrobot.eventbus.ThreadMode;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class SubtitleDialog implements DialogInterface.OnDismissListener {
    public final SubtitleDialogBinding binding;
    public final AlertDialog dialog;
    public final ProxyCallback callback;
    /**
     * Both constructors set ready to true as their last step, once dialog has been built.
     */
    public boolean ready;

    // 旧版播放页的字幕菜单（选择内嵌字幕 / 搜索字幕 / 本地字幕），各行交给对应的监听
    public SelectListener selectListener;
    public SearchListener searchListener;
    public LocalListener localListener;

    public interface SelectListener {
        void selectInternalSubtitle();
    }

    public interface SearchListener {
        void openSearchSubtitleDialog();
    }

    public interface LocalListener {
        void openLocalFileChooserDialog();
    }

    /** The older play screen's subtitle menu: three rows, each closes the dialog and calls its listener. */
    public SubtitleDialog(android.app.Activity activity) {
        // This menu has no binding or callback, so both stay null.
        this.callback = null;
        this.binding = null;
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        dialog = new AlertDialog.Builder(activity).setTitle("字幕").setView(rows).create();
        String[] labels = {"选择内嵌字幕", "搜索字幕", "本地字幕"};
        for (int i = 0; i < labels.length; i++) {
            // The loop index is copied into a final local so each row's lambda captures its own
            // fixed value.
            final int row = i;
            TextView item = new TextView(activity);
            item.setText(labels[i]);
            item.setPadding(48, 24, 48, 24);
            item.setFocusable(true);
            item.setClickable(true);
            item.setOnClickListener(v -> {
                // The dialog closes before the listener runs; a row whose listener is null only
                // closes the menu.
                dialog.dismiss();
                if (row == 0 && selectListener != null) selectListener.selectInternalSubtitle();
                else if (row == 1 && searchListener != null) searchListener.openSearchSubtitleDialog();
                else if (row == 2 && localListener != null) localListener.openLocalFileChooserDialog();
            });
            rows.addView(item);
        }
        ready = true;
    }

    public void show() {
        dialog.show();
    }

    public SubtitleDialog(AppCompatActivity activity, ProxyCallback callback) {
        this.callback = callback;
        LayoutInflater from = LayoutInflater.from(activity);
        
        View rootView = from.inflate(2131624055, null, false);
        // id always holds the id of the last lookup, so when a lookup returns null the exception
        // below names that view.
        int id;
        LinearLayout contentLayout;
        id = R.id.contentLayout;
        // Each view is fetched and null-checked in turn; the first missing one skips the nested
        // ifs and reaches the throw.
        contentLayout = (LinearLayout) com.bumptech.glide.c.w(rootView, id);
        
        if (contentLayout != null) {
            ImageView iconView;
            id = R.id.iconView;
            iconView = (ImageView) com.bumptech.glide.c.w(rootView, id);
            
            if (iconView != null) {
                TextView titleView;
                id = R.id.titleView;
                titleView = (TextView) com.bumptech.glide.c.w(rootView, id);
                
                if (titleView != null) {
                    TextView subtitleView;
                    id = R.id.subtitleView;
                    subtitleView = (TextView) com.bumptech.glide.c.w(rootView, id);
                    
                    if (subtitleView != null) {
                        TextView infoView;
                        id = R.id.infoView;
                        infoView = (TextView) com.bumptech.glide.c.w(rootView, id);
                        
                        if (infoView != null) {
                            CustomEditText inputField;
                            id = R.id.inputField;
                            inputField = (CustomEditText) com.bumptech.glide.c.w(rootView, id);
                            
                            if (inputField != null) {
                                // rootView is cast to RelativeLayout, so the root of the layout
                                // must be one.
                                this.binding = new SubtitleDialogBinding((RelativeLayout) rootView, iconView, titleView, subtitleView, infoView, inputField, 0);
                                
                                // A theme id of 0 makes the builder use the context's default
                                // alert dialog theme.
                                dialog = new AlertDialog.Builder(activity, 0).setView(rootView).create();
                                ready = true;
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns id into a readable
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerEvent(ServerEvent event) {
        // Events of any other type are ignored.
        if (event.type != 4) return;
        
        SubtitleDialogBinding binding = this.binding;
        binding.inputField.setText(event.value);
        // The cursor moves to the end of the new text, so typing continues after it.
        binding.inputField.setSelection(binding.inputField.getText().length());
    }

    @Override
    public void onDismiss(DialogInterface arg0) {
        EventBus.getDefault().unregister(this);
    }
}
