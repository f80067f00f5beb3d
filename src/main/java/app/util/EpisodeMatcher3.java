/*
 * Matches a target title to one entry in a list of candidate titles, and returns that entry's
 * index or -1. Every string is first parsed by TitleInfo.parse, which uses the public patterns
 * here and the normalize, stripWrappers and parseNumber helpers. findMatchIndex runs a fixed
 * cascade and stops at the first stage that gives an answer. The stages are: same episode number
 * with no season, date or part clash; then a unique exact key; then a clear bigram-similarity
 * winner; then the same date; then the caller's previous index; then a lone candidate. The class
 * holds no mutable state.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Resolves resource episodes with explicit metadata guards.
 */
public abstract class EpisodeMatcher3 {
    /**
     * Lowest Dice score accepted by findBestMatch and similarTitle.
     */
    private static final double MATCH_THRESHOLD    = 0.72;
    /**
     * findBestMatch also needs the winner to lead the next non-conflicting candidate by at least
     * this much, so 0.80 against 0.70 is rejected.
     */
    private static final double MIN_SCORE_GAP      = 0.12;

    // ── regexes ─────────────────────────────────────────────────────
    public static final Pattern bracketNumberPrefix = Pattern.compile("^\\[(\\d+)](.+)$");
    /**
     * Strips a leading 【…】 or […] tag of at most 32 characters; group 1 is the remainder, which
     * must be non-empty.
     */
    public static final Pattern bracketTagPrefix = Pattern.compile("^[【\\[][^】\\]]{0,32}[】\\]]\\s*(.+)$");
    /**
     * Covers forms such as S01E05 or season 2 ep 10; 0* swallows leading zeros, so the groups hold
     * only the significant digits.
     */
    public static final Pattern seasonEpisodePattern = Pattern.compile("(?i)s(?:eason)?\\s*0*(\\d{1,2})\\s*e(?:p)?\\s*0*(\\d{1,4})");
    /**
     * The boundary groups stop e, ep or episode from matching inside a longer word or number.
     */
    public static final Pattern episodePattern = Pattern.compile("(?i)(?:^|[^a-z0-9])(?:e|ep|episode)\\s*0*(\\d{1,4})(?:$|[^0-9])");
    /**
     * P-style numbers such as P03 or p-12, not followed by a letter or digit.
     */
    public static final Pattern partNumberPattern = Pattern.compile("(?i)(?:^|[^a-z0-9])p\\s*[-_.~]?\\s*0*(\\d{1,4})(?![0-9a-z])");
    /**
     * Group 1 may be Arabic digits or Chinese numerals; parseNumber reads both.
     */
    public static final Pattern chineseEpisodePattern = Pattern.compile("第\\s*([0-9零〇一二两三四五六七八九十百]{1,6})\\s*[集期话]");
    public static final Pattern bookTitleEpisodePattern = Pattern.compile("^《[^》]+》\\s*0*(\\d{1,4})\\s*[:：]");
    /**
     * This and the next two patterns only match when the whole title is the number form.
     */
    public static final Pattern episodeOnlyPattern  = Pattern.compile("^\\s*0*(\\d{1,4})\\s*[集期话]\\s*$");
    public static final Pattern plainNumberPattern  = Pattern.compile("^\\s*0*(\\d{1,4})\\s*$");
    public static final Pattern bracketNumberPattern = Pattern.compile("^\\s*\\[0*(\\d{1,4})]\\s*$");
    public static final Pattern chineseSeasonPattern = Pattern.compile("第\\s*([0-9零〇一二两三四五六七八九十百]{1,4})\\s*季");
    /**
     * Bare S2 form, consulted only when no other season source matched.
     */
    public static final Pattern seasonOnlyPattern    = Pattern.compile("(?i)(?:^|[^a-z0-9])s\\s*0*(\\d{1,2})(?![0-9a-z])");
    /**
     * Full dates with a 20xx year and mixed separators; the trailing lookaheads reject a following
     * digit or Latin letter.
     */
    public static final Pattern datePattern = Pattern.compile(
            "(?<!\\d)(20\\d{2})[.·/\\-年](\\d{1,2})[.·/\\-月](\\d{1,2})(?:日)?(?!\\d)(?![a-zA-Z])");
    public static final Pattern shortDatePattern = Pattern.compile("(?<!\\d)(\\d{1,2})[.·/\\-月](\\d{1,2})(?:日)?(?!\\d)(?![a-zA-Z])");
    /**
     * Eight digits starting with 20, read as yyyyMMdd, with no digit on either side.
     */
    public static final Pattern compactDatePattern = Pattern.compile("(?<!\\d)(20\\d{2})(\\d{2})(\\d{2})(?!\\d)");
    public static final Pattern partPattern = Pattern.compile("(?i)(?:part|pt)\\s*0*(\\d{1,2})");
    public static final Pattern halfSeasonPattern = Pattern.compile("第\\s*[0-9零〇一二两三四五六七八九十百]{1,6}\\s*[集期话]\\s*([上下中])");
    public static final Pattern bracketHalfPattern = Pattern.compile("[（(]\\s*([上下中])\\s*[)）]");
    public static final Pattern qualityTagPattern = Pattern.compile(
            "(?i)2160p|1080p|720p|4k|uhd|fhd|hdr10|hdr|dolby|hevc|avc|h26[45]"
                    + "|高清|超清|蓝光|国语|粤语|中字|无字");
    /**
     * Finds a media extension followed by ], a space or a dot, or a bracketed GB/MB size; this
     * gates the bare-number fallback in TitleInfo.parse.
     */
    public static final Pattern fileExtensionPattern = Pattern.compile(
            "(?i)\\.(mp4|mkv|ts|avi|mov|flv|rmvb|wmv|m2ts|mp3)[\\]\\s.]"
                    + "|\\[\\d+(?:\\.\\d+)?\\s*(?:gb|mb)\\]");
    public static final Pattern fileSizePattern = Pattern.compile(
            "(?i)\\[\\d+(?:\\.\\d+)?\\s*(?:gb|mb)\\]");
    public static final Pattern trailingExtensionPattern = Pattern.compile("(?i)\\.[a-z0-9]{2,4}$");
    /**
     * Five or more digits at the very end, after a non-digit, plus any trailing punctuation.
     */
    public static final Pattern trailingNumberPattern = Pattern.compile(
            "(?<=\\D)\\d{5,}[.。_\\-～~]*$");
    /**
     * Group 1 is the shortest text of up to 32 characters before one bracket tag that ends the
     * title.
     */
    public static final Pattern trailingBracketTagPattern = Pattern.compile(
            "^\\s*(.{1,32}?)\\s*[【\\[][^】\\]]{0,16}[】\\]]\\s*$");
    /**
     * A 1–3 digit token not touching letters or digits, not the integer part of a decimal, and
     * followed by a separator or bracket; 07 in "07.mkv" qualifies, but the 1 in "1.5" does not.
     */
    public static final Pattern bareEpisodeNumberPattern = Pattern.compile(
            "(?<![0-9A-Za-z])([0-9]{1,3})(?![0-9A-Za-z])(?!\\.\\d)"
                    + "(?=[~\\-_.\\s\\]\\)）】:：,，;；((（])");

    // ── safe number helpers ─────────────────────────────────────────
    // Parses Arabic digits or Chinese numerals such as 二十三; returns 0 when nothing is recognised.
    public static int parseNumber(String raw) {
        try {
            // An all-digit string goes to Integer.parseInt; a run too long for int throws, and the
            // catch turns it into 0.
            if (raw.matches("\\d+")) return Integer.parseInt(raw);
            int total = 0, section = 0;
            for (int i = 0; i < raw.length(); i++) {
                char c = raw.charAt(i);
                // A digit only replaces section, so two digits in a row keep the last one, and
                // characters that are neither digit nor unit are skipped.
                int d = c == '〇' ? 0 : (c == '两' ? 2 : "零一二三四五六七八九".indexOf(c));
                if (d >= 0) { section = d; continue; }
                // Trace for 二十三: 二 sets section 2, 十 adds 2×10 to total and clears section, 三 sets
                // section 3, giving 23; a leading 十 counts as 1×10, so 十五 is 15.
                int unit = raw.charAt(i) == '十' ? 10 : (raw.charAt(i) == '百' ? 100 : 0);
                if (unit > 0) { total += (section == 0 ? 1 : section) * unit; section = 0; }
            }
            return total + section;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ── similarity ──────────────────────────────────────────────────
    public static boolean conflicts(TitleInfo target, TitleInfo candidate) {
        // A field clashes only when both sides are non-zero; a month clash also covers a differing
        // day, but year is not compared here.
        if (target.episode > 0 && candidate.episode > 0 && target.episode != candidate.episode) return true;
        if (target.season > 0 && candidate.season > 0 && target.season != candidate.season) return true;
        if (target.month > 0 && candidate.month > 0
                && (target.month != candidate.month || target.day != candidate.day)) return true;
        if (target.part > 0 && candidate.part > 0 && target.part != candidate.part) return true;
        return false;
    }

    // Dice coefficient over character bigrams.
    public static double similarity(String a, String b) {
        // Exact match scores 1.0 even for titles shorter than two characters.
        if (a.equals(b)) return 1.0;
        // A string shorter than two characters has no bigrams, so unequal short strings score 0.
        if (a.length() < 2 || b.length() < 2) return 0;

        // used marks each bigram of b once consumed, so a bigram repeated in a counts only as
        // often as it occurs in b.
        boolean[] used = new boolean[b.length() - 1];
        int hits = 0;
        for (int i = 0; i < a.length() - 1; i++) {
            for (int j = 0; j < b.length() - 1; j++) {
                if (used[j] || a.charAt(i) != b.charAt(j) || a.charAt(i + 1) != b.charAt(j + 1)) continue;
                used[j] = true;
                hits++;
                break;
            }
        }
        // The denominator is the total bigram count, (len a − 1) + (len b − 1); "abcd" against
        // "abce" shares ab and bc, giving 2×2/6 ≈ 0.667, which is below the threshold.
        return hits * 2.0 / (a.length() + b.length() - 2.0);
    }

    public static int findBestMatch(TitleInfo[] candidates, TitleInfo target) {
        // Names under two characters are rejected before any scoring.
        if (target.name.length() < 2) return -1;

        int bestIndex = -1;
        double best = 0;
        double second = 0;
        for (int i = 0; i < candidates.length; i++) {
            // Conflicting candidates are skipped and do not count as the runner-up.
            if (conflicts(target, candidates[i])) continue;
            double score = similarity(target.name, candidates[i].name);
            if (score > best) {
                second = best;
                best = score;
                bestIndex = i;
            } else if (score > second) {
                second = score;
            }
        }

        return bestIndex >= 0 && best >= MATCH_THRESHOLD && best - second >= MIN_SCORE_GAP ? bestIndex : -1;
    }

    public static int findUniqueAlias(TitleInfo[] candidates, TitleInfo target) {
        // An empty key never matches.
        if (target.key.isEmpty()) return -1;
        int found = -1;
        for (int i = 0; i < candidates.length; i++) {
            if (!target.key.equals(candidates[i].key)) continue;
            // A second identical key makes the alias ambiguous, so the result is -1 rather than
            // the first hit.
            if (found >= 0) return -1;
            found = i;
        }
        return found;
    }

    /**
     * The names are collected in list order, so the index from findMatchIndex points at the same
     * Episode; url is parsed as the target title.
     */
    public static com.github.tvbox.osc.bean.Episode pickEpisode(String url,
                                                                int previousIndex,
                                                                int episodeIndex,
                                                                List<com.github.tvbox.osc.bean.Episode> episodes) {
        if (episodes == null || episodes.isEmpty()) return null;
        ArrayList<String> names = new ArrayList<>(episodes.size());
        for (com.github.tvbox.osc.bean.Episode e : episodes) names.add(e.getName());
        int idx = findMatchIndex(names, url, previousIndex, episodeIndex);
        return idx >= 0 ? episodes.get(idx) : null;
    }

    /**
     * Only the alias and similarity stages run here, with no episode-number, date or
     * previous-index fallback.
     */
    public static int findEpisodeIndex(String target, ArrayList<String> candidates) {
        if (candidates.isEmpty()) return -1;
        TitleInfo targetInfo = TitleInfo.parse(target);
        TitleInfo[] candidateInfos = new TitleInfo[candidates.size()];
        for (int i = 0; i < candidates.size(); i++) candidateInfos[i] = TitleInfo.parse(candidates.get(i));

        int uniqueAlias = findUniqueAlias(candidateInfos, targetInfo);
        if (uniqueAlias >= 0) return uniqueAlias;

        return findBestMatch(candidateInfos, targetInfo);
    }

    public static int findMatchIndex(ArrayList<String> candidates, String url,
                              int previousIndex, int episodeIndex) {
        if (candidates.isEmpty()) return -1;
        TitleInfo target = TitleInfo.parse(url);
        int count = candidates.size();
        // Parse every candidate once.
        TitleInfo[] infos = new TitleInfo[count];
        for (int i = 0; i < candidates.size(); i++) infos[i] = TitleInfo.parse(candidates.get(i));

        // 先按集号匹配，季、日期、上下集不得冲突；多个候选时标题须相似，否则放弃
        if (target.episode > 0) {
            int found = -1;
            for (int i = 0; i < count; i++) {
                TitleInfo info = infos[i];
                if (target.episode != info.episode) continue;
                if (target.season > 0 && info.season > 0 && target.season != info.season) continue;
                if (target.month > 0 && info.month > 0) {
                    if (target.month != info.month || target.day != info.day) continue;
                    if (target.year > 0 && info.year > 0 && target.year != info.year) continue;
                }
                if (target.part != 0 && info.part != 0 && target.part != info.part) continue;
                // Each later hit is compared only with the first hit; one dissimilar title
                // abandons the whole stage, while similar hits keep the earliest index.
                if (found >= 0 && !similarTitle(infos[found], info)) { found = -1; break; }
                if (found < 0) found = i;
            }
            if (found >= 0) return found;
        }

        int aliasIndex = findUniqueAlias(infos, target);
        if (aliasIndex >= 0) return aliasIndex;

        int bestIndex = findBestMatch(infos, target);
        if (bestIndex >= 0) return bestIndex;

        // 再按日期匹配
        if (target.month > 0 && target.day > 0) {
            // A candidate without a month fails the equality test, and season is not checked in
            // this stage.
            int found = -1;
            for (int i = 0; i < count; i++) {
                TitleInfo info = infos[i];
                if (target.month != info.month || target.day != info.day) continue;
                if (target.year > 0 && info.year > 0 && target.year != info.year) continue;
                if (target.part != 0 && info.part != 0 && target.part != info.part) continue;
                if (found >= 0 && !similarTitle(infos[found], info)) { found = -1; break; }
                if (found < 0) found = i;
            }
            if (found >= 0) return found;
        }
        int idx = previousIndex;
        // The previous index is used only when it is in range and passes conflicts(), which
        // ignores year; the lone-candidate shortcut after it still accepts a target episode or
        // episodeIndex of 1.
        if (idx >= 0 && idx < infos.length && !conflicts(target, infos[idx])) {
            return idx;
        }
        // 只有一个候选且目标没有具体的集号、日期或上下集时直接选它
        if (count == 1 && !conflicts(target, infos[0])
                && episodeIndex <= 1 && target.episode <= 1 && target.month <= 0 && target.part <= 0) return 0;
        return -1;
    }

    public static String normalize(String input) {
        // Lower-cases, maps full-width digits to ASCII and keeps only letters and digits.
        String lower = input.toLowerCase(Locale.ROOT);
        StringBuilder out = new StringBuilder(lower.length());
        for (int i = 0; i < lower.length(); i++) {
            char value = lower.charAt(i);
            // Full-width digits sit 0xFEE0 above ASCII, so "第１集 HD!" normalizes to "第1集hd".
            if (value >= '０' && value <= '９') value = (char) (value - 0xfee0);
            if (Character.isLetterOrDigit(value)) out.append(value);
        }
        return out.toString();
    }

    public static String normalizeTrimmed(String title) {
        // A null title is treated as empty.
        return normalize(title == null ? "" : title.trim());
    }

    /**
     * Both titles need a month and a day; the year matters only when both have one.
     */
    public static boolean sameDate(String a, String b) {
        TitleInfo infoA = TitleInfo.parse(a);
        TitleInfo infoB = TitleInfo.parse(b);
        return infoA.month > 0 && infoA.day > 0 && infoB.month > 0 && infoB.day > 0
                && infoA.month == infoB.month && infoA.day == infoB.day
                && (infoA.year <= 0 || infoB.year <= 0 || infoA.year == infoB.year);
    }

    /**
     * The threshold alone decides here, without the gap rule of findBestMatch.
     */
    public static boolean similarTitle(TitleInfo a, TitleInfo b) {
        // 比较加强去噪后的标题
        return similarity(a.altName, b.altName) >= MATCH_THRESHOLD;
    }

    public static String stripWrappers(String text) {
        // Each loop re-matches the shortened text, so stacked prefixes such as [1][2]Title peel
        // off one at a time, and all number prefixes go before any tag prefix.
        for (Matcher m = bracketNumberPrefix.matcher(text); m.matches(); m = bracketNumberPrefix.matcher(text)) {
            text = m.group(2).trim();
        }
        for (Matcher m = bracketTagPrefix.matcher(text); m.matches(); m = bracketTagPrefix.matcher(text)) {
            text = m.group(1).trim();
        }
        return text;
    }
}
