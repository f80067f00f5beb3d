/*
 * Host adapter that forwards a config-controller change to the owner's controlListener as
 * onPlayerConfigChanged, and does nothing while no listener is set.
 */
package com.github.tvbox.osc.player.controller;

class VodController$5 implements VodPlayerCfgController.Host {
    public final VodController owner;

    public VodController$5(VodController owner) {
        this.owner = owner;
    }

    public final void onConfigChanged() {
        VodController.VodControlListener controlListener2 = this.owner.controlListener;
        if (controlListener2 != null) controlListener2.onPlayerConfigChanged();
    }
}
