/*
 * Decides whether an Episode corresponds to a requested episode string. It first uses the
 * episode's own rule1 check, then compares season and episode numbers parsed from both strings.
 * Parsing tries patterns from most to least specific and returns a pair of season and episode,
 * with -1 meaning the season is unknown, or null if nothing is recognized.
 */
package app.util;

import com.github.tvbox.osc.bean.Episode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class EpisodeNumberParser {

    public static final Pattern sxxExxPattern = Pattern.compile("[sS](\\d{1,2})[eE](\\d{1,3})");
    public static final Pattern seasonEpisodeCnPattern = Pattern.compile("第(\\d{1,2})季.*第(\\d{1,3})[集话話回]");
    public static final Pattern episodeCnPattern = Pattern.compile("第(\\d{1,3})[集话話回]");
    /**
     * The e must not follow a letter or digit, and the number must not be followed by a digit. So
     * ".E05." matches, but an e inside a word does not.
     */
    public static final Pattern episodeEnPattern = Pattern.compile("(?:^|[^0-9a-zA-Z])[eE](\\d{1,3})(?:[^0-9]|$)");
    public static final Pattern bareNumberPattern = Pattern.compile("^(\\d{1,3})$");

    public static boolean matchesEpisode(Episode episode, String targetEpisodeNum) {
        if (targetEpisodeNum == null || targetEpisodeNum.isEmpty()) return false;

        // 先用 Episode 自身的规则判断，命中即返回
        if (episode.rule1(targetEpisodeNum)) {
            return true;
        }

        // 再比较解析出的季号和集号
        int[] target = parseSeasonAndEpisode(targetEpisodeNum);
        int[] current = parseSeasonAndEpisode(episode.getName());

        if (target == null || current == null) {
            return false;
        }

        // An unknown season (-1) on either side skips the season check. For example, "S02E05"
        // against "第5集" compares only the episode numbers 5 and 5, and returns true.
        if (target[0] >= 0 && current[0] >= 0 && target[0] != current[0]) {
            return false;
        }

        return target[1] == current[1];
    }

    public static int[] parseSeasonAndEpisode(String text) {
        if (text == null) return null;
        // Whitespace is removed first, so "S01 E02" is read as "S01E02".
        text = text.replaceAll("\\s+", "");
        if (text.isEmpty()) return null;

        // S01E02 / s01e02
        Matcher m = sxxExxPattern.matcher(text);
        if (m.find()) {
            return new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
        }

        // 第N季...第M集
        m = seasonEpisodeCnPattern.matcher(text);
        if (m.find()) {
            return new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
        }

        // 第N集/话/回 → season unknown, episode = N
        m = episodeCnPattern.matcher(text);
        if (m.find()) {
            return new int[]{-1, Integer.parseInt(m.group(1))};
        }

        m = episodeEnPattern.matcher(text);
        if (m.find()) {
            return new int[]{-1, Integer.parseInt(m.group(1))};
        }

        m = bareNumberPattern.matcher(text);
        // A bare number counts only when it is the whole string of 1–3 digits. For example, "12"
        // gives an unknown season and episode 12.
        if (m.matches()) {
            return new int[]{-1, Integer.parseInt(m.group(1))};
        }

        return null;
    }
}
