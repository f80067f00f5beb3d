/*
 * Ranks playback sources by the quality words in their names and picks a fallback when one fails.
 * getQualityRank looks a name up in one of two static rank tables, chosen by CPU ABI, where lower
 * numbers are better. parseBitrate and getResolutionRank read a bitrate and a fixed resolution
 * tier out of a name. findAlternativeIndex uses those two to choose the next source after a
 * failure. It prefers the highest lower bitrate, then the nearest lower resolution tier, then any
 * source with a different URL.
 */
package app.util;

import android.os.Build;

import com.github.tvbox.osc.bean.Value;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class VideoQuality {

    /** 线路排序权重表（画质等级，越小越好） */
    public static final HashMap qualityRanks = new HashMap();
    public static final HashMap qualityRanksAlt = new HashMap();
    public static final String[] originalLabels = {"原代服","原代本","代服","代本"};
    /** 码率提取正则 — 匹配 "1500kbps"、"2.3mbps"、"10Mbit/s" 等格式 */
    public static final Pattern bitratePattern = Pattern.compile("(?i)(\\d+(?:\\.\\d+)?)\\s*([km])(?:b(?:it)?(?:/s|ps)|bps)");

    /**
     * Blank or unmatched names get 999, so they sort after every real rank.
     */
    public static int getQualityRank(String quality) {
        // 调用方传 null 或空字符串
        if (quality == null || quality.trim().isEmpty()) return 999;

        // 检测 CPU 架构 - x86/arm64 设备优先原画，其他设备优先超清
        boolean isX86 = false;
        // Any ABI containing x86 or arm64 selects qualityRanks: an arm64-v8a device ranks 原画 as 1,
        // while a device listing only armeabi-v7a uses qualityRanksAlt and ranks it 5.
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi.contains("x86") || abi.contains("arm64")) {
                isX86 = true;
                break;
            }
        }
        Map targetMap = isX86 ? qualityRanks : qualityRanksAlt;
        // 精确匹配优先，再尝试包含匹配
        if (targetMap.containsKey(quality)) {
            // Exact lookup is case-sensitive; the tables list both cases for Latin keys, such as
            // HD and hd, but not Hd.
            return (int) targetMap.get(quality);
        }
        // HashMap iteration order is unspecified. When a name contains several keys, the longest
        // key wins, and between keys of equal length the better rank wins.
        int bestRank = 999, bestLen = 0;
        // For example "FHD 1080" is not an exact key but contains both FHD and HD, so the longer
        // FHD gives 3 in qualityRanks and 1 in qualityRanksAlt.
        for (Object item : targetMap.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            String key = (String) entry.getKey();
            if (quality.contains(key)) {
                int rank = (Integer) entry.getValue();
                if (key.length() > bestLen || (key.length() == bestLen && rank < bestRank)) {
                    bestLen = key.length();
                    bestRank = rank;
                }
            }
        }

        return bestRank;
    }

    /**
     * 从线路名称中提取码率（bps）
     *
     * 支持格式：1500kbps、2.3mbps、10Mbit/s
     * 单位：M/m = 1000000bps，K/k = 1000bps
     *
     * @param quality 线路名称
     * @return 码率（bps），无法提取返回 -1
     */
    public static int parseBitrate(String quality) {
        if (quality == null) return -1;
        Matcher m = bitratePattern.matcher(quality);
        // Only the first match is used.
        if (!m.find()) return -1;
        // Group 1 is the number and group 2 the k or m letter; 2.3mbps gives 2.3 × 1000000 =
        // 2300000.
        double num = Double.parseDouble(m.group(1));
        int unit = m.group(2).equalsIgnoreCase("m") ? 1000000 : 1000;
        double result = num * unit;
        // Zero, or a result above Integer.MAX_VALUE such as 3000mbps (3000000000), gives -1
        // instead of a wrapped int.
        return result > 0 && result <= Integer.MAX_VALUE ? (int) result : -1;
    }

    /**
     * 线路级联排序：找到最适合 failedIdx 的可用线路
     *
     * 策略优先级：
     * 1. 码率策略：找比 failedIdx 码率更低的，优先选最近的（高→低）
     * 2. 画质策略：找比 failedIdx 画质更低的，优先选最近的（高→低）
     * 3. 兜底策略：遍历所有线路，返回第一个 v 与失败线路不同的线路索引
     *
     * @param tagList 线路列表
     * @param failedIdx 失败的线路索引
     * @param excluded 已排除的线路索引（循环中动态增长）
     * @return 候选线路索引（-1 表示无可用线路）
     */
    public static int findAlternativeIndex(List<Value> tagList, int failedIdx, Set<Integer> excluded) {
        // A null list or an out-of-range failedIdx returns -1 at once; excluded must not be null.
        if (tagList == null || failedIdx < 0 || failedIdx >= tagList.size()) return -1;

        int bestBitrateIdx = -1, bestBitrate = -1;
        int failedBitrate = parseBitrate(tagList.get(failedIdx).getN());
        int failedResRank = getResolutionRank(tagList.get(failedIdx).getN());

        // 1. 码率 + 画质降级（单次遍历，优先码率，兜底画质）
        int bestNoBitrateIdx = -1, bestNoBitrateRank = Integer.MAX_VALUE;
        for (int i = 0; i < tagList.size(); i++) {
            // 跳过自身 + 同 URL 线路 + 已排除
            if (i == failedIdx || tagList.get(i).getV().equals(tagList.get(failedIdx).getV()) || excluded.contains(i)) continue;

            int i_bitrate = parseBitrate(tagList.get(i).getN());
            int i_resRank = getResolutionRank(tagList.get(i).getN());

            // 码率可用：选码率 < failedBitrate 中最高的（高→低）
            if (failedBitrate > 0 && i_bitrate > 0 && i_bitrate < failedBitrate && i_bitrate > bestBitrate) {
                bestBitrateIdx = i;
                bestBitrate = i_bitrate;
            }
            // 码率不可用兜底：选画质等级更低的最高画质
            else if (bestBitrateIdx < 0 && failedResRank >= 0 && i_resRank > failedResRank && i_resRank < bestNoBitrateRank) {
                bestNoBitrateRank = i_resRank;
                bestNoBitrateIdx = i;
            }
        }

        //  码率和画质等级同时不存在时使用，兜底：遍历所有线路，URL 不同就返回
        if (bestBitrateIdx >= 0) return bestBitrateIdx;
        if (bestNoBitrateIdx >= 0) return bestNoBitrateIdx;
        // The last resort ignores labels and returns the lowest index that is not the failed one,
        // has a different URL and is not excluded.
        for (int i = 0; i < tagList.size(); i++) {
            if (i == failedIdx || tagList.get(i).getV().equals(tagList.get(failedIdx).getV()) || excluded.contains(i)) continue;
            return i;
        }

        return -1;
    }

    /**
     * 画质等级排序（数值越小越好）
     * -1=无标记/未知, 1=原画/蓝光, 2=4K, 3=超清/FHD, 4=高清, 5=流畅/标清
     */
    public static int getResolutionRank(String quality) {
        if (quality == null) return -1;
        // Tiers are tested from best to worst and the first hit wins, so "4K 1080" is 2; bd, hd
        // and low count only as the whole name, while fhd is caught by the tier-3 contains test.
        String q = quality.toLowerCase(Locale.US);
        if (q.contains("原画") || q.contains("蓝光") || q.contains("blu-ray") || q.contains("bluray") || q.equals("bd")) {
            return 1;
        }
        if (q.contains("4k") || q.contains("uhd") || q.contains("2160")) {
            return 2;
        }
        if (q.contains("超清") || q.contains("fhd") || q.contains("全高清") || q.contains("1080")) {
            return 3;
        }
        if (q.contains("高清") || q.equals("hd") || q.contains("720")) {
            return 4;
        }
        if (q.contains("流畅") || q.contains("标清") || q.contains("普清") || q.equals("low") || q.contains("480") || q.contains("360")) {
            return 5;
        }
        return -1;
    }


    static {
        // Both tables hold the same keys with the tiers rotated: qualityRanksAlt moves the 超清
        // group to 1 and pushes the 4K and 原画 groups to 4 and 5. Keys match case-sensitively here,
        // unlike getResolutionRank.
        qualityRanks.put("原画", 1);
        qualityRanks.put("蓝光", 1);
        qualityRanks.put("Blu-ray", 1);
        qualityRanks.put("BluRay", 1);
        qualityRanks.put("BD", 1);
        qualityRanks.put("bd", 1);
        qualityRanks.put("4K", 2);
        qualityRanks.put("4k", 2);
        qualityRanks.put("UHD", 2);
        qualityRanks.put("uhd", 2);
        qualityRanks.put("超清", 3);
        qualityRanks.put("super", 3);
        qualityRanks.put("FHD", 3);
        qualityRanks.put("fhd", 3);
        qualityRanks.put("全高清", 3);
        qualityRanks.put("高清", 4);
        qualityRanks.put("high", 4);
        qualityRanks.put("HD", 4);
        qualityRanks.put("hd", 4);
        qualityRanks.put("流畅", 5);
        qualityRanks.put("low", 5);
        qualityRanks.put("标清", 5);
        qualityRanks.put("普清", 5);

        qualityRanksAlt.put("超清", 1);
        qualityRanksAlt.put("super", 1);
        qualityRanksAlt.put("FHD", 1);
        qualityRanksAlt.put("fhd", 1);
        qualityRanksAlt.put("全高清", 1);
        qualityRanksAlt.put("高清", 2);
        qualityRanksAlt.put("high", 2);
        qualityRanksAlt.put("HD", 2);
        qualityRanksAlt.put("hd", 2);
        qualityRanksAlt.put("流畅", 3);
        qualityRanksAlt.put("low", 3);
        qualityRanksAlt.put("标清", 3);
        qualityRanksAlt.put("普清", 3);
        qualityRanksAlt.put("4K", 4);
        qualityRanksAlt.put("4k", 4);
        qualityRanksAlt.put("UHD", 4);
        qualityRanksAlt.put("uhd", 4);
        qualityRanksAlt.put("原画", 5);
        qualityRanksAlt.put("蓝光", 5);
        qualityRanksAlt.put("Blu-ray", 5);
        qualityRanksAlt.put("BluRay", 5);
        qualityRanksAlt.put("BD", 5);
        qualityRanksAlt.put("bd", 5);

    }
}
