/*
 * Normalizes video and show titles into comparison keys and decides whether two titles name the
 * same show. stripDecorations peels off leading bracket tags and dot-separated status suffixes;
 * normalizeKey lowercases, drops separators, maps fullwidth digits to ASCII and rewrites season
 * phrases as plain numbers; getBaseTitle then also removes episode markers, years and a trailing
 * small number. The comparison methods chain these steps, falling back from exact key equality to
 * looser base-title or alias matching, while cleanTitle builds a readable title by cutting years,
 * release tags, extensions and trailing quality tags. The only shared state is the compiled static
 * patterns.
 */
package app.util;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class TitleNormalizer {
    /**
     * Group 1 is the season number, in ASCII digits or Chinese numerals; the optional leading 第
     * and the trailing 季 belong to the match, so a replacement swaps the whole phrase for the
     * number.
     */
    public static final Pattern seasonPattern =
            Pattern.compile("第?([0-9]+|[零〇一二两三四五六七八九十百]+)季");
    /**
     * Only matches after a dot (ASCII or fullwidth), so a status word run straight onto the name
     * is left in place.
     */
    public static final Pattern completionSuffixPattern = Pattern.compile(
            "[.．]\\s*(?:已?完结|全集|全\\d+集|共\\d+集|更新中|连载中|更(?:新)?(?:至)?\\d+[集期]?|连载至\\d+[集期]?|\\d+期)$"
    );
    /**
     * A bracketed tag of at most 16 characters at the very start, plus the spaces after it.
     */
    public static final Pattern leadingTagPattern = Pattern.compile("^[【\\[][^】\\]]{0,16}[】\\]]\\s*");
    /**
     * Anchored at the end, so each replaceFirst removes one trailing tag; cleanTitle loops to peel
     * stacked tags.
     */
    public static final Pattern qualityTagPattern = Pattern.compile(
            "(?i)\\s*(?:[（(【\\[]\\s*)?(?:(?:19|20)\\d{2}|2160p|1080p|720p|4k|uhd|hdr|蓝光|高清|超清|原版|原声|普通话|中文|国语|粤语|中字|国英双语|双语)(?:版)?\\s*(?:[)）】\\]])?\\s*$"
    );
    public static final Pattern fromSourcePattern = Pattern.compile("(?i)\\s*(?:[【\\[][^】\\]]*[】\\]])?\\s*from\\s+\\S+\\s*$");
    /**
     * The lookahead leaves the closing delimiter unconsumed, so end() points just after the four
     * digits and the rest of the name stays available as a suffix.
     */
    public static final Pattern yearInNamePattern = Pattern.compile("[.·・ _\\-（(]((?:19|20)\\d{2})(?=$|[.·・ _\\-）)])");
    /**
     * Also matches an extension followed by a bracketed tail, e.g. ".mkv[x]".
     */
    public static final Pattern videoExtensionPattern = Pattern.compile("(?i)\\.(?:mkv|mp4|avi|ts|mov)(?:\\[.*)?$");
    /**
     * Tested with matches() against the text after a year; the leading character class lets the
     * suffix begin with the delimiter that closed the year.
     */
    public static final Pattern releaseTagPattern = Pattern.compile("(?i)^[.·・ _\\-）)]*(?:bluray|b[dr]rip|web[.· _\\-]?(?:dl|rip)|dvdrip|remux|2160p|1080p|720p|4k|uhd|hdr|x26[45]|h26[45])(?:$|[^a-z0-9]).*");
    /**
     * Run on keys that normalizeKey has already lowercased and stripped of spaces, so "S01E02"
     * appears there as "s01e02".
     */
    public static final Pattern episodeMarkerPattern = Pattern.compile(
            "第\\d+[集期]|\\d+[集期]|第[零〇一二两三四五六七八九十百]{1,4}[集期]|(?i)s\\d+e\\d+|(?i)ep?\\d+|\\d{8}"
    );
    public static final Pattern yearOnlyPattern = Pattern.compile("(?:19|20)\\d{2}");

    /**
     * The fallback is one-sided: years are removed only from the video name, so a video name with
     * an added year still matches, but a year in ourName must also appear in the video name.
     */
    public static boolean isSameTitle(String ourName, String videoName) {
        if (isSameNormalizedName(ourName, videoName)) return true;

        String videoBase = getBaseTitle(videoName);
        // our side drops episode markers and a trailing number, but keeps years
        return !videoBase.isEmpty()
                && videoBase.equals(episodeMarkerPattern.matcher(normalizeKey(stripDecorations(ourName))).replaceAll("")
                        .replaceFirst("(?<!\\d)[1-9]\\d?$", ""));
    }

    public static boolean matchesTitleOrAlias(String videoName, String orgName, String alias) {
        // The alias is tried only after the original name fails, and only as a substring of the
        // normalized video key.
        if (isSameTitle(orgName, videoName)) return true;
        if (!isValidTitle(alias)) return false;
        return normalizeKey(videoName).contains(normalizeKey(alias));
    }

    public static String cleanTitle(String rawTitle) {
        String name = stripDecorations(rawTitle);
        name = fromSourcePattern.matcher(name).replaceFirst("");
        Matcher yearMatcher = yearInNamePattern.matcher(name);
        // Only the first year-like token is considered. With an extension present, everything from
        // its leading delimiter on is cut; otherwise the cut happens only if a release tag
        // follows, e.g. "Movie.2019.1080p.BluRay" becomes "Movie".
        if (yearMatcher.find()) {
            if (videoExtensionPattern.matcher(name).find()) {
                name = name.substring(0, yearMatcher.start());
            } else {
                String suffix = name.substring(yearMatcher.end());
                if (releaseTagPattern.matcher(suffix).matches()) {
                    name = name.substring(0, yearMatcher.start());
                }
            }
        }
        name = videoExtensionPattern.matcher(name).replaceFirst("");

        // Peels one trailing quality tag per pass. A pass that would empty the name stops the
        // loop, so a title such as "2020" is kept rather than erased.
        while (true) {
            String next = qualityTagPattern.matcher(name).replaceFirst("").trim();
            if (next.isEmpty() || next.equals(name)) {
                return EpisodeMatcher3.normalizeTrimmed(name);
            }
            name = next;
        }
    }

    public static String normalizeKey(String rawTitle) {
        if (rawTitle == null || rawTitle.isEmpty()) return "";
        String lower = rawTitle.trim().toLowerCase(Locale.ROOT);
        StringBuilder cleaned = new StringBuilder(lower.length());
        for (int i = 0; i < lower.length(); i++) {
            char currentChar = lower.charAt(i);
            // fullwidth digits to ASCII digits
            if (currentChar >= '０' && currentChar <= '９') {
                // Fullwidth digits start at U+FF10, so subtracting 65248 (0xFEE0) maps '５' to '5'.
                currentChar -= 65248;
            }
            if (Character.isWhitespace(currentChar)
                    || currentChar == '.' || currentChar == '。'
                    || currentChar == '·' || currentChar == '・'
                    || currentChar == '-' || currentChar == '_'
                    || currentChar == '＿' || currentChar == '　') {
                // Separators are dropped rather than replaced, so "Some Show" and "some.show" give
                // the same key.
                continue;
            }
            cleaned.append(currentChar);
        }
        String compact = cleaned.toString();
        Matcher seasonMatcher = seasonPattern.matcher(compact);
        StringBuffer seasonNormalized = new StringBuffer();
        while (seasonMatcher.find()) {
            String seasonToken = seasonMatcher.group(1);
            // A result of 0 (a zero-valued numeral, or a digit run too long for an int) skips
            // appendReplacement, so appendTail later copies that phrase through unchanged.
            int seasonNumber = 0;
            try {
                if (seasonToken != null && !seasonToken.isEmpty()) {
                    if (seasonToken.matches("[0-9]+")) {
                        seasonNumber = Integer.parseInt(seasonToken);
                    } else {
                        // Chinese numerals such as 十二 or 一百零五
                        int total = 0;
                        int current = 0;
                        for (int i = 0; i < seasonToken.length(); i++) {
                            char token = seasonToken.charAt(i);
                            int digit = -1;
                            switch (token) {
                                case '零':
                                case '〇':
                                    digit = 0;
                                    break;
                                case '一':
                                    digit = 1;
                                    break;
                                case '两':
                                case '二':
                                    digit = 2;
                                    break;
                                case '三':
                                    digit = 3;
                                    break;
                                case '四':
                                    digit = 4;
                                    break;
                                case '五':
                                    digit = 5;
                                    break;
                                case '六':
                                    digit = 6;
                                    break;
                                case '七':
                                    digit = 7;
                                    break;
                                case '八':
                                    digit = 8;
                                    break;
                                case '九':
                                    digit = 9;
                                    break;
                                default:
                                    digit = -1;
                                    break;
                            }
                            if (digit >= 0) {
                                current = digit;
                                continue;
                            }
                            int unit = 0;
                            switch (token) {
                                case '十':
                                    unit = 10;
                                    break;
                                case '百':
                                    unit = 100;
                                    break;
                                default:
                                    unit = 0;
                                    break;
                            }
                            // A unit closes the pending digit, and a bare unit counts as one.
                            // Trace 一百零五: 一 sets current=1, 百 adds 100 to total, 零 sets current=0,
                            // 五 sets current=5, giving 105; 十二 gives 10+2=12.
                            if (unit > 0) {
                                if (current == 0) current = 1;
                                total += current * unit;
                                current = 0;
                            }
                        }
                        seasonNumber = total + current;
                    }
                }
            } catch (NumberFormatException ignore) {
                seasonNumber = 0;
            }
            if (seasonNumber > 0) {
                seasonMatcher.appendReplacement(seasonNormalized, String.valueOf(seasonNumber));
            }
        }
        seasonMatcher.appendTail(seasonNormalized);
        return seasonNormalized.toString();
    }

    public static boolean isSameNormalizedName(String first, String second) {
        String firstKey = normalizeKey(first);
        String secondKey = normalizeKey(second);
        // Empty keys never count as equal, so two blank titles do not match.
        if (!firstKey.isEmpty() && firstKey.equals(secondKey)) return true;

        // Second pass, for titles that differ only in bracket tags or status suffixes.
        firstKey = normalizeKey(stripDecorations(first));
        secondKey = normalizeKey(stripDecorations(second));
        return !firstKey.isEmpty() && firstKey.equals(secondKey);
    }

    public static boolean isSameCleanTitle(String first, String second) {
        String cleanSecondTitle = cleanTitle(second);
        // An empty cleaned second title never matches, even when the first also cleans to empty.
        return !cleanSecondTitle.isEmpty() && cleanSecondTitle.equals(cleanTitle(first));
    }

    public static String getBaseTitle(String playPageTitle) {
        // Season phrases are already digits here, so the trailing-number step also drops them:
        // "show第二季" becomes "show2" and then "show".
        String title = normalizeKey(stripDecorations(playPageTitle));
        title = episodeMarkerPattern.matcher(title).replaceAll("");
        title = yearOnlyPattern.matcher(title).replaceAll("");
        // Removes a trailing number from 1 to 99 that has no digit before it; "show100" keeps its
        // digits because no such run ends the string.
        title = title.replaceFirst("(?<!\\d)[1-9]\\d?$", "");
        return title;
    }

    public static String stripDecorations(String title) {
        if (title == null) return "";
        String stripped = title.trim();
        while (true) {
            String updated = leadingTagPattern.matcher(stripped).replaceFirst("");
            // A status suffix is tried only when no leading tag was removed in this pass; the loop
            // ends once neither removal shortens the string.
            if (updated.length() == stripped.length()) {
                updated = completionSuffixPattern.matcher(stripped).replaceFirst("");
            }
            if (updated.length() == stripped.length()) {
                return stripped;
            }
            stripped = updated.trim();
        }
    }

    public static boolean isValidTitle(String title) {
        if (title == null || title.trim().isEmpty()) {
            return false;
        }
        String normalizedTitle = normalizeKey(title);
        if (normalizedTitle.length() < 2) {
            return false;
        }
        // normalizeKey has already turned "第3季" into "3", so that case is rejected here; the next
        // check catches forms it leaves alone, such as "第0季" or "season2".
        if (normalizedTitle.matches("\\d+")) {
            return false;
        }
        return !normalizedTitle.matches("第\\d+季|season\\d+");
    }
}
