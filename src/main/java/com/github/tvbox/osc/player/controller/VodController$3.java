/*
 * Player-core picker callbacks for a SelectDialog: each item value is used as a position into
 * playerTypes, and its label is that type's player name. On selection the dialog is cancelled
 * first. If the chosen type differs from currentPlayerType, it is written to the owner's
 * playerConfig under "pl", labels are refreshed through saveConfig, the listener hears of the
 * config change, a reload without parse is requested and the controls are hidden. Picking the
 * current type only closes the dialog, and any exception, such as an absent listener, is printed
 * rather than thrown.
 */
package com.github.tvbox.osc.player.controller;

import com.github.tvbox.osc.ui.adapter.SelectDialogAdapter;
import com.github.tvbox.osc.ui.dialog.SelectDialog;
import com.github.tvbox.osc.util.PlayerHelper;

import java.util.ArrayList;

class VodController$3 implements SelectDialogAdapter.SelectDialogInterface<Integer> {
    public final VodController owner;
    public final SelectDialog dialog;
    public final ArrayList playerTypes;
    public final int currentPlayerType;

    public VodController$3(VodController owner, SelectDialog dialog, ArrayList playerTypes, int currentPlayerType) {
        this.owner = owner;
        this.dialog = dialog;
        this.playerTypes = playerTypes;
        this.currentPlayerType = currentPlayerType;
    }

    @Override
    public final String getDisplayText(Integer value) {
        return PlayerHelper.getPlayerName((Integer) playerTypes.get(value));
    }

    @Override
    public final void onSelect(int position, Integer value) {
        VodController owner = this.owner;
        try {
            dialog.cancel();
            int selectedType = (Integer) playerTypes.get(position);
            if (selectedType != this.currentPlayerType) {
                owner.playerConfig.put("pl", selectedType);
                owner.saveConfig();
                owner.controlListener.onPlayerConfigChanged();
                owner.controlListener.onReloadRequested(false);
                owner.hideControls();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
