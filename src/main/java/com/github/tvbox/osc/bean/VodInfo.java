package com.github.tvbox.osc.bean;

import java.util.ArrayList;

/**
 * 旧版详情数据（剧集列表等）
 */
public class VodInfo {

    public String id;
    public String name;
    public String pic;
    /** 旧版播放记录页（HistoryAdapter）与"上次看到"条（LastViewedDialog）用：站点 key、角标文字、上次看到的集 */
    public String sourceKey;
    public String note;
    public String playNote;
    /** 类型，逗号分隔 */
    public String type;
    public int year;
    public String area;
    public String director;
    public String actor;
    /** 评分文本（10 分或 100 分制） */
    public String score;
    /** 正在播放的线路名 */
    public String playFlag;
    /** 线路列表，顺序同站点给出的顺序 */
    public ArrayList<VodSeriesFlag> seriesFlags;
    // The older player's members (PlayFragment, DetailActivity):
    /** 简介 */
    public String des;
    /** 每条线路的剧集，键为线路名 */
    public java.util.LinkedHashMap<String, java.util.List<VodSeries>> seriesMap;
    /** 正在播放的一集在 playFlag 线路里的位置 */
    public int playIndex;
    /** 播放器设置（JSON 文本） */
    public String playerCfg;

    /** 一条线路 */
    public static class VodSeriesFlag {
        public String name;
    }

    /** 一集：名称与地址 */
    public static class VodSeries {
        public String name;
        /** 播放地址（older player） */
        public String url;
    }
}
