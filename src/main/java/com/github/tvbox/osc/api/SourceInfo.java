package com.github.tvbox.osc.api;

/**
 * 一条源记录：名称、地址、版本与统计信息。
 */
public final class SourceInfo {
    /**
     * Fields are public and non-final so Gson can fill them. Absent keys leave null or 0.
     */
    public String name;
    public String url;
    public int version;
    public long updatedAt;
    public int count;

    /** The season the match points at (0: none). */
    public int seasonNumber;
}
