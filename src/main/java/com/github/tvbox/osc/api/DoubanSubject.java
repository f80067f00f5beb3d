/*
 * Plain holder for one Douban title. Texts start empty so readers need no null checks, while the
 * list fields aka, countries and genres start null.
 */
package com.github.tvbox.osc.api;

import java.util.ArrayList;
import java.util.List;

/**
 * 豆瓣条目详情（{@code /tv/<id>} 或 {@code /movie/<id>}），由 {@link TitleCleaner#loadDoubanSubject} 填充；
 * 内联页用它展示详情，并以 keyword（空时用标题）在各站点搜索源。
 */
public final class DoubanSubject {
    public String title = "";
    public String originalTitle = "";
    public String year = "";
    public String subtype = "";
    public int episodesCount;
    public List<String> aka;
    public List<String> countries;
    public String posterUrl = "";
    /** 预告片封面，横图，用作背景 */
    public String trailerUrl = "";
    public double rating;
    public List<String> genres;
    /**
     * Directors and actors start as empty lists so they can be appended to directly.
     */
    public ArrayList<String> directors = new ArrayList<>();
    public ArrayList<String> actors = new ArrayList<>();
    public String intro = "";
    public boolean isTv;
    /** 搜源关键词，空时用标题 */
    public String keyword = "";
    /** 关键词是否须与源标题规范化后完全相同；否则比较清洗后的标题 */
    public boolean exact;
}
