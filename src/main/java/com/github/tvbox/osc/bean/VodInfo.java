package com.github.tvbox.osc.bean;

/**
 * 旧版详情数据（剧集列表等）
 */
public class VodInfo {

    /** 一集：名称与地址 */
    public static class VodSeries {
        public String name;
    }
}
