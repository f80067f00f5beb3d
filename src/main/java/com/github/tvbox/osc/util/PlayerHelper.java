package com.github.tvbox.osc.util;

import java.util.ArrayList;

/**
 * Player types of the older play screen's config ("pl") and their labels: 0 the system player, 1
 * IJK, 2 EXO (DKPlayer's factories). A type is available when its player class is on the class
 * path. Scale labels follow DKPlayer's screen scale types 0-5.
 */
public final class PlayerHelper {

    private static final String[] PLAYER_CLASSES = {
            "xyz.doikki.videoplayer.player.AndroidMediaPlayer",
            "tv.danmaku.ijk.media.player.IjkMediaPlayer",
            "xyz.doikki.videoplayer.exo.ExoMediaPlayer"
    };

    private static final String[] SCALE_NAMES = {"默认", "16:9", "4:3", "填充", "原始", "裁剪"};

    private PlayerHelper() {
    }

    public static ArrayList<Integer> getAvailablePlayerTypes() {
        ArrayList<Integer> types = new ArrayList<>();
        for (int type = 0; type < PLAYER_CLASSES.length; type++) {
            try {
                Class.forName(PLAYER_CLASSES[type], false, PlayerHelper.class.getClassLoader());
                types.add(type);
            } catch (ClassNotFoundException | LinkageError e) {
                // not in this build
            }
        }
        return types;
    }

    public static String getPlayerName(int type) {
        switch (type) {
            case 0:
                return "系统播放器";
            case 1:
                return "IJK播放器";
            case 2:
                return "Exo播放器";
            default:
                return "未知播放器";
        }
    }

    public static String getScaleName(int scaleType) {
        String[] names = SCALE_NAMES;
        return scaleType >= 0 && scaleType < names.length ? names[scaleType] : names[0];
    }
}
