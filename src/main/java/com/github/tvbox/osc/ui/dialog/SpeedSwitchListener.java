/*
 * Reacts to the Speed switch in SourceStatusDialog. It saves both source fields of the dialog's
 * form, applies the new enabled state and runs the optional follow-up task. Only when the state
 * differs from the one last recorded in checkThread does it reset the shared VodConfig and start a
 * config load on the App executor. The dialog status is refreshed in both cases.
 */
package com.github.tvbox.osc.ui.dialog;

import android.widget.CompoundButton;

import app.ui.actions.SettingRefreshTask;
import app.ui.binding.SettingsFormBinding;
import app.async.AppHolder;
import app.async.ConfigTask;
import app.async.VodConfig;
import app.speed.SpeedCore;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.bean.Config;
import com.google.android.material.textfield.TextInputEditText;

import java.util.List;

public final class SpeedSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SourceStatusDialog owner;
    public final Runnable afterChange;

    public SpeedSwitchListener(SourceStatusDialog owner, SettingRefreshTask afterChange) {
        this.owner = owner;
        this.afterChange = afterChange;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        SourceStatusDialog dialog = owner;
        Runnable afterChange = this.afterChange;
        SettingsFormBinding binding = (SettingsFormBinding) dialog.bindingOrEvent;
        // Both fields are saved on every toggle, before setEnabled, so the current text is stored
        // even when the switch only flips back.
        SpeedCore.saveSources(SourceStatusDialog.getTrimmedText((TextInputEditText) binding.formLayout),
                SourceStatusDialog.getTrimmedText((TextInputEditText) binding.iconImage));
        SpeedCore.setEnabled(checked);
        if (afterChange != null) afterChange.run();
        // Only reload the sources when the switch state actually changed.
        if (checked != dialog.checkThread) {
            dialog.checkThread = checked;
            DialogUtils.showToast(checked ? "Speed 已开启，加载 Speed 专属源"
                    : "Speed 已关闭，移除 Speed 专属源");
            List list = VodConfig.qualityLabels;
            VodConfig vodConfig = AppHolder.shared;
            vodConfig.reset();
            com.google.android.material.datepicker.c loadCallback = new com.google.android.material.datepicker.c(1);
            // The current loadToken value is captured and passed to ConfigTask together with the
            // config read after the reset.
            int loadCount = vodConfig.loadToken.get();
            Config config = vodConfig.getConfig();
            App.execute(new ConfigTask(vodConfig, loadCallback, loadCount, config, 0));
        }
        dialog.refreshStatus();
    }
}
