package com.github.tvbox.osc.bean;

import java.util.ArrayList;

/**
 * 旧版详情数据（剧集列表等）
 */
public class VodInfo {

    public String name;
    /** 正在播放的线路名 */
    public String playFlag;
    /** 线路列表，顺序同站点给出的顺序 */
    public ArrayList<VodSeriesFlag> seriesFlags;

    /** 一条线路 */
    public static class VodSeriesFlag {
        public String name;
    }

    /** 一集：名称与地址 */
    public static class VodSeries {
        public String name;
    }
}
