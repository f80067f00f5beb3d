/*
 * Immutable value: both fields are set once in the constructor.
 */
package com.github.tvbox.osc.receiver;

/**
 * 电量显示状态：随 RefreshEvent(14) 送给播放界面的电池图标。
 */
public class BatteryUiState {
    /** 0..100 */
    public final int level;
    public final boolean charging;

    public BatteryUiState(int level, boolean charging) {
        this.level = level;
        this.charging = charging;
    }
}
