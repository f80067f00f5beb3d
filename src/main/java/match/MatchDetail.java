package match;

import java.util.List;

/**
 * 集匹配结果：命中下标（-1 未命中）、命中层级、说明和各层未命中的记录。
 */
public final class MatchDetail {
    public int index;
    /** 命中层级：movie / date / coordinate / number / label / absolute / season-gate */
    public String type;
    public String reason;
    public List<String> notes;
}
