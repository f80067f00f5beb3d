package com.github.tvbox.osc.player.controller;

import android.view.View;

import com.github.tvbox.osc.ui.dialog.SelectDialog;
import com.github.tvbox.osc.util.PlayerHelper;

import java.util.ArrayList;

/**
 * Long presses on the overlay. Kind 0 (speed): back to 1.0x. Kind 1 (player): a picker of the
 * player types this build can run.
 */
final class VodLongClickListener implements View.OnLongClickListener {
    public final VodController owner;
    public final int kind;

    public VodLongClickListener(VodController owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public boolean onLongClick(View v) {
        VodController owner = this.owner;
        if (kind == 0) {
            owner.setSpeed("1.0");
            return true;
        }
        if (owner.playerConfig == null) return false;
        ArrayList<Integer> types = PlayerHelper.getAvailablePlayerTypes();
        int current = owner.playerConfig.optInt("pl", 2);
        // Items are positions into types; VodController$3 maps them back.
        ArrayList<Integer> positions = new ArrayList<>();
        int select = 0;
        for (int i = 0; i < types.size(); i++) {
            positions.add(i);
            if (types.get(i) == current) select = i;
        }
        SelectDialog<Integer> dialog = new SelectDialog<>(owner.getContext());
        dialog.setTip("请选择播放器");
        dialog.setAdapter(new VodController$3(owner, dialog, types, current), new VodController$4(), positions, select);
        dialog.show();
        return true;
    }
}
