/*
 * Immutable message naming which single player-related setting changed, chosen from the fixed set
 * of kinds in Type.
 */
package com.github.tvbox.osc.event;

public final class PlayerSettingChangedEvent {
    public enum Type {
        PLAYER_TYPE,
        LIVE_PLAYER_TYPE,
        RENDER,
        IJK_CODEC,
        SCALE,
        DANMAKU_GLOBAL,
        DANMAKU_STYLE,
    }

    public final Type settingType;

    public PlayerSettingChangedEvent(Type settingType) {
        this.settingType = settingType;
    }
}
