/*
 * Sends taps on setting-screen rows to a dialog, an activity or a background job, chosen by the
 * type given at construction. Several cases build a dialog, size its window from the display width
 * with no dimming, fill it from AppPrefs and show it. Others start a settings activity or pass a
 * SettingActionCallback to App.runOnBackground. Config and selector dialogs first write 0 or 1 to
 * activity.type, which SettingActionCallback type 1 reads to decide which refresh events fire. Any
 * type without its own case opens SettingCustomActivity.
 */
package app.ui.actions;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import async.ActionRunnable;
import app.async.AppHolder;
import app.async.VodConfig;
import app.ui.binding.SubtitleDialogBinding;
import app.ui.binding.RecyclerDialogBinding;
import app.ui.binding.SettingsFormBinding;
import com.github.ralmelia.bean.Doh;
import com.github.tvbox.osc.App;
import com.github.tvbox.osc.ui.activity.SettingActivity;
import com.github.tvbox.osc.ui.activity.SettingCustomActivity;
import com.github.tvbox.osc.ui.activity.SettingDanmuActivity;
import com.github.tvbox.osc.ui.activity.SettingPlayerActivity;
import com.github.tvbox.osc.ui.adapter.DispatchRunnable;
import com.github.tvbox.osc.ui.adapter.ListDialogAdapter;
import com.github.tvbox.osc.ui.adapter.PlayerOptionAdapter;
import com.github.tvbox.osc.ui.custom.CustomRecyclerView;
import com.github.tvbox.osc.ui.dialog.ConfigDialog;
import com.github.tvbox.osc.ui.dialog.ServerListAdapter;
import com.github.tvbox.osc.ui.dialog.DanmuServerDialog;
import com.github.tvbox.osc.ui.dialog.DialogUtils;
import com.github.tvbox.osc.ui.dialog.EditorActionListener;
import com.github.tvbox.osc.ui.dialog.ProxyDialog;
import com.github.tvbox.osc.ui.dialog.SettingsDialogClickListener;
import com.github.tvbox.osc.ui.dialog.SourceStatusDialog;
import com.github.tvbox.osc.ui.dialog.SubtitleDialog;
import com.github.tvbox.osc.ui.dialog.TextWatcherAdapter;
import com.github.tvbox.osc.ui.dialog.TitleCleaner;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;

import decoration.GridSpacingDecoration;
import app.dispatch.ProxyCallback;
import viewbinding.EpisodeDetailBinding;
import app.misc.ComponentHolder;
import selector.SelectorDialog;
import app.server.AppServer;
import launcher.SettingsLauncher;
import transform.TransformHolder;
import app.util.AppUtils;
import app.util.ProxyManager;

import java.util.ArrayList;

import lifecycle.AppPrefs;

import org.greenrobot.eventbus.EventBus;

public final class SettingClickListener implements View.OnClickListener {
    public final int type;
    public final SettingActivity activity;

    public SettingClickListener(SettingActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                ConfigDialog configDialog = new ConfigDialog(activity);
                // activity.type must match the dialog type, because SettingActionCallback type 1
                // reads it to choose clear, refresh and update (0) or refresh only (1).
                activity.type = 0;
                configDialog.type = 0;
                configDialog.show();
                return;
            }
            case 1:
                SettingsLauncher.launch(activity);
                return;
            case 2: {
                ConfigDialog configDialog = new ConfigDialog(activity);
                // This is the same as type 0 but with 1, which makes SettingActionCallback fire
                // only RefreshEvent.refresh().
                activity.type = 1;
                configDialog.type = 1;
                configDialog.show();
                return;
            }
            case 3: {
                // This builds the DoH picker. The holder's primary, tertiary and quaternary fields
                // are cast below to the recycler binding, the dialog and the adapter.
                ComponentHolder holder = new ComponentHolder(activity, 16);
                // Preselect the saved DoH entry, falling back to the first one.
                int selected = Math.max(0,
                        AppHolder.shared.getDohAll()
                        .indexOf(Doh.fromJson(com.bumptech.glide.d_2.D("doh",
                        "{\"name\":\"System\",\"url\":\"\"}"))));
                // indexOf gives -1 when the saved entry is not in getDohAll(), and Math.max turns
                // that into 0. The index is set before the adapter is attached to the recycler.
                PlayerOptionAdapter adapter = (PlayerOptionAdapter) holder.quaternary;
                adapter.selected = selected;
                RecyclerDialogBinding binding = (RecyclerDialogBinding) holder.primary;
                binding.recycler.setAdapter(adapter);
                CustomRecyclerView recyclerView = binding.recycler;
                recyclerView.setHasFixedSize(true);
                recyclerView.addItemDecoration(new GridSpacingDecoration(1, 16));
                // The DispatchRunnable is posted instead of run now, so it runs on a later
                // UI-thread pass, after the adapter and decoration are in place.
                recyclerView.post(new DispatchRunnable(6, holder));
                // With an empty list the dialog is never shown. The width is 40% of the display
                // width: for example, 1920 px gives 768 px.
                if (((ArrayList) adapter.items).size() != 0) {
                    Dialog dialog = (Dialog) holder.tertiary;
                    WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                    attributes.width = (int) (AppUtils.getDisplayMetrics2().widthPixels * 0.4f);
                    dialog.getWindow().setAttributes(attributes);
                    dialog.getWindow().setDimAmount(0.0f);
                    dialog.show();
                }
                return;
            }
            case 4:
                // This writes a fixed build label into the title text.
                activity.binding.titleText.setText("leanback-java-arm64_v8a");
                return;
            case 5: {
                // In the proxy editor the dialog is its own dismiss listener and is registered on
                // EventBus before its input listeners are attached. The width is 55% of the
                // display width: for example, 1920 px gives 1056 px.
                ProxyDialog proxyDialog = new ProxyDialog(activity);
                Dialog dialog = proxyDialog.dialog;
                WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                attributes.width = (int) (AppUtils.getDisplayMetrics2().widthPixels * 0.55f);
                dialog.getWindow().setAttributes(attributes);
                dialog.getWindow().setDimAmount(0.0f);
                dialog.setOnDismissListener(proxyDialog);
                dialog.show();
                String proxy = AppPrefs.getProxy();
                proxyDialog.binding.inputField.setText(proxy);
                // The cursor goes after the saved proxy, or to 0 when the proxy is null or empty,
                // so proxy.length() is only reached for non-empty text.
                proxyDialog.binding.inputField.setSelection(TextUtils.isEmpty(proxy) ? 0 : proxy.length());
                ImageView codeImage = proxyDialog.binding.qrImage;
                // The QR code encodes AppServer's address. The message replaces each full-width
                // comma with a line break so each part sits on its own line.
                codeImage.setImageBitmap(ProxyManager.createQrCode(200, 0, AppServer.instance.getAddress(3)));
                proxyDialog.binding.messageText.setText(AppUtils.getFormattedString(2131952300, AppServer.instance.getDisplayAddress(false)).replace("，", "\n"));
                EventBus.getDefault().register(proxyDialog);
                SubtitleDialogBinding binding = proxyDialog.binding;
                // Confirm and cancel use one listener class, told apart by 0 and 1.
                binding.confirmButton.setOnClickListener(new SettingsDialogClickListener(proxyDialog, 0));
                binding.cancelButton.setOnClickListener(new SettingsDialogClickListener(proxyDialog, 1));
                binding.inputField.addTextChangedListener(new TextWatcherAdapter(proxyDialog, 2));
                binding.inputField.setOnEditorActionListener(new EditorActionListener(4, proxyDialog));
                return;
            }
            case 6: {
                // The SettingRefreshTask of type 1 given to the dialog updates text5 and text7 on
                // this screen whenever it runs.
                SourceStatusDialog sourceStatusDialog = new SourceStatusDialog(activity, new SettingRefreshTask(activity, 1));
                // checkThread and the switch both start from the saved Speed flag (SpeedCore.setEnabled),
                // so the dialog state matches what it displays.
                sourceStatusDialog.checkThread = AppPrefs.isSpeedEnabled();
                SettingsFormBinding binding = (SettingsFormBinding) sourceStatusDialog.bindingOrEvent;
                ((SwitchMaterial) binding.switchView).setChecked(AppPrefs.isSpeedEnabled());
                ((TextInputEditText) binding.formLayout).setText(AppPrefs.getUrl());
                ((TextInputEditText) binding.iconImage).setText(AppPrefs.getKey());
                Dialog dialog = (Dialog) sourceStatusDialog.dialogOrListeners;
                dialog.show();
                // The window layout is set after show(): the width is 760 dp converted to pixels,
                // and -2 is WRAP_CONTENT for the height.
                dialog.getWindow().setLayout(SourceStatusDialog.dpToPx((Context) sourceStatusDialog.contextOrThread, 760), -2);
                sourceStatusDialog.refreshStatus();
                return;
            }
            case 7: {
                // messageId differs by branch. Switching on toasts a fixed message, while
                // switching off toasts the same mode text that is written to text7.
                boolean enabled = AppPrefs.isEnabled();
                String mode = "enabled";
                int messageId;
                // Toggles the source-status mode: off (or unset) becomes enabled, enabled becomes off.
                if (!enabled) {
                    AppPrefs.putMode("enabled");
                    activity.binding.text7.setText(SettingActivity.getModeTextId("enabled"));
                    messageId = 2131952389;
                } else {
                    if (AppPrefs.isEnabled()) {
                        mode = "off";
                    }
                    AppPrefs.putMode(mode);
                    activity.binding.text7.setText(SettingActivity.getModeTextId(mode));
                    messageId = SettingActivity.getModeTextId(mode);
                }
                DialogUtils.showToast(activity.getString(messageId));
                return;
            }
            case 8:
                // SettingActionCallback type 2 saves the config and then calls refreshConfig on
                // this activity.
                App.runOnBackground(new ActionRunnable(new SettingActionCallback(activity, 2), 3));
                return;
            case 9:
                activity.startActivity(new Intent(activity, SettingPlayerActivity.class));
                return;
            case 10: {
                TransformHolder transformHolder = new TransformHolder(activity, 2);
                ((LinearLayout) ((EpisodeDetailBinding) transformHolder.binding).iconContainer).setVisibility(0);
                transformHolder.show();
                return;
            }
            case 11:
                activity.startActivity(new Intent(activity, SettingDanmuActivity.class));
                return;
            case 12: {
                ComponentHolder componentHolder = new ComponentHolder(activity, 18);
                ((ListDialogAdapter) componentHolder.tertiary).selectable = true;
                componentHolder.show();
                return;
            }
            case 13: {
                SelectorDialog selectorDialog = new SelectorDialog(activity);
                // Selector dialogs write their mode into activity.type just like the config
                // dialogs, so SettingActionCallback type 1 sees the same 0 or 1.
                activity.type = 0;
                selectorDialog.mode = 0;
                selectorDialog.show();
                return;
            }
            case 14: {
                SelectorDialog selectorDialog = new SelectorDialog(activity);
                // Mode 1 here pairs with activity.type 1, the refresh-only path.
                activity.type = 1;
                selectorDialog.mode = 1;
                selectorDialog.show();
                return;
            }
            case 15: {
                // The danmu host editor is built like the proxy dialog in type 5, but it is
                // prefilled from getDanmuHost and wired to TitleCleaner and other listener types.
                // ProxyCallback(24) is handed to the dialog.
                ProxyCallback proxyCallback = new ProxyCallback(24, activity);
                SubtitleDialog danmuHostDialog = new SubtitleDialog(activity, proxyCallback);
                Dialog dialog = danmuHostDialog.dialog;
                WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                attributes.width = (int) (AppUtils.getDisplayMetrics2().widthPixels * 0.55f);
                dialog.getWindow().setAttributes(attributes);
                dialog.getWindow().setDimAmount(0.0f);
                dialog.setOnDismissListener(danmuHostDialog);
                dialog.show();
                String host = AppPrefs.getDanmuHost();
                danmuHostDialog.binding.inputField.setText(host);
                // As with the proxy, a null or empty host puts the cursor at 0.
                danmuHostDialog.binding.inputField.setSelection(TextUtils.isEmpty(host) ? 0 : host.length());
                ImageView codeImage = danmuHostDialog.binding.qrImage;
                codeImage.setImageBitmap(ProxyManager.createQrCode(200, 0, AppServer.instance.getAddress(3)));
                danmuHostDialog.binding.messageText.setText(AppUtils.getFormattedString(2131952300, AppServer.instance.getDisplayAddress(false)).replace("，", "\n"));
                EventBus.getDefault().register(danmuHostDialog);
                SubtitleDialogBinding binding = danmuHostDialog.binding;
                binding.confirmButton.setOnClickListener(new TitleCleaner(danmuHostDialog, 0));
                binding.cancelButton.setOnClickListener(new TitleCleaner(danmuHostDialog, 1));
                binding.inputField.addTextChangedListener(new TextWatcherAdapter(danmuHostDialog, 1));
                binding.inputField.setOnEditorActionListener(new EditorActionListener(2, danmuHostDialog));
                return;
            }
            case 16:
                // After this call with the "danmu_host" key, text1 is read again from
                // getDanmuHostText so the row updates at once.
                com.bumptech.glide.d_2.M("", "danmu_host");
                activity.binding.text1.setText(activity.getDanmuHostText());
                return;
            case 17: {
                ProxyCallback proxyCallback = new ProxyCallback(24, activity);
                DanmuServerDialog danmuServerDialog = new DanmuServerDialog(activity, proxyCallback);
                RecyclerDialogBinding binding = danmuServerDialog.binding;
                // For the danmu server list, fixed size and decoration are set on the recycler
                // before the dialog opens, and the dialog shows only when the adapter has items.
                binding.recycler.setHasFixedSize(true);
                CustomRecyclerView recyclerView = binding.recycler;
                ServerListAdapter controller = danmuServerDialog.listener;
                recyclerView.setAdapter(controller);
                recyclerView.addItemDecoration(new GridSpacingDecoration(1, 16));
                if (controller.items.size() != 0) {
                    Dialog dialog = danmuServerDialog.dialog;
                    WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                    // 40% of the display width, the same sizing as the DoH picker.
                    attributes.width = (int) (AppUtils.getDisplayMetrics2().widthPixels * 0.4f);
                    dialog.getWindow().setAttributes(attributes);
                    dialog.getWindow().setDimAmount(0.0f);
                    dialog.show();
                }
                // Focus is requested even when the list is empty and no dialog was shown.
                recyclerView.requestFocus();
                return;
            }
            default:
                activity.startActivity(new Intent(activity, SettingCustomActivity.class));
                return;
        }
    }
}
