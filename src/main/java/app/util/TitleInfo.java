/*
 * Turns one raw title into normalized strings for text comparison and numeric fields for
 * constraint checks, which EpisodeMatcher3's matching methods read. parse works on the title after
 * leading wrappers are stripped, in fixed stages: the three normalized names, the date, an ordered
 * cascade for the episode number, a trailing-tag rescue, the season from the raw text, and the
 * part marker. Within each cascade the first pattern that finds a match decides, and later
 * patterns are not consulted.
 */
package app.util;

/**
 * 解析后的标题信息。name/altName 用于文字相似度兜底匹配，季、集号、日期和上下集用于约束匹配。
 */
public final class TitleInfo {
    public String name = "";          // 去除画质/语言标签后的规范化标题
    public String altName = "";       // 另去除文件大小、扩展名和末尾长数字后的规范化标题
    public String key = "";           // 去除前缀标签后的规范化标题
    public int season;                // 季号（0=未检测到）
    public int episode;               // 集号（0=未检测到）
    public int year;                  // 年份（0=未检测到, 2000-2099=有效）
    public int month;                 // 月份（0=未检测到，1-12=有效）
    public int day;                   // 日期（0=未检测到，1-31=有效）
    public int part;                  // 上中下（0=未检测到，1=上，2=中，3=下；part/pt 标记时为其序号）

    /**
     * Never returns null; a null raw parses like an empty title, leaving every number at 0.
     */
    public static TitleInfo parse(String raw) {
        TitleInfo info = new TitleInfo();
        String title = raw == null ? "" : raw.trim();
        // 1. 剥离开头的 【xxx】 或 [1]xxx 等标签，得到干净标题
        title = EpisodeMatcher3.stripWrappers(title);
        // key keeps quality tags, so only titles that are identical after stripping and
        // normalizing form an alias.
        info.key = EpisodeMatcher3.normalize(title);
        info.name = EpisodeMatcher3.normalize(EpisodeMatcher3.qualityTagPattern.matcher(title).replaceAll(""));
        // Order matters: the size tag goes first so the extension becomes trailing, and the
        // extension goes before the long number; "Show 123456.mp4 [1GB]" ends as "show".
        String stripped = EpisodeMatcher3.fileSizePattern.matcher(title).replaceAll(" ").trim();
        stripped = EpisodeMatcher3.trailingExtensionPattern.matcher(stripped).replaceAll("");
        stripped = EpisodeMatcher3.trailingNumberPattern.matcher(stripped).replaceAll("");
        info.altName = EpisodeMatcher3.normalize(EpisodeMatcher3.qualityTagPattern.matcher(stripped).replaceAll(""));

        // 2. 提取日期
        java.util.regex.Matcher dm = EpisodeMatcher3.datePattern.matcher(title);
        // Full dates win over compact ones, which win over yearless short dates.
        if (dm.find()) { info.year = EpisodeMatcher3.parseNumber(dm.group(1)); info.month = EpisodeMatcher3.parseNumber(dm.group(2)); info.day = EpisodeMatcher3.parseNumber(dm.group(3)); }
        else {
            // 2.5) 尝试紧凑日期 yyyyMMdd，否则无年份短日期 MM月DD日
            dm = EpisodeMatcher3.compactDatePattern.matcher(title);
            if (dm.find()) { info.year = EpisodeMatcher3.parseNumber(dm.group(1)); info.month = EpisodeMatcher3.parseNumber(dm.group(2)); info.day = EpisodeMatcher3.parseNumber(dm.group(3)); }
            else { dm = EpisodeMatcher3.shortDatePattern.matcher(title); if (dm.find()) { info.month = EpisodeMatcher3.parseNumber(dm.group(1)); info.day = EpisodeMatcher3.parseNumber(dm.group(2)); } }
        }
        // A month over 12 or a day over 31 discards the whole date; for example, a short-date hit
        // on 13.40 is dropped.
        if (info.month > 12 || info.day > 31) { info.year = info.month = info.day = 0; }

        // 3. 提取季号 + 集号
        java.util.regex.Matcher em = EpisodeMatcher3.seasonEpisodePattern.matcher(title);
        // S..E.. sets both season and episode; otherwise the first later pattern that matches sets
        // only the episode.
        if (em.find()) { info.season = EpisodeMatcher3.parseNumber(em.group(1)); info.episode = EpisodeMatcher3.parseNumber(em.group(2)); }
        else {
            em = EpisodeMatcher3.chineseEpisodePattern.matcher(title);
            if (em.find()) { info.episode = EpisodeMatcher3.parseNumber(em.group(1)); }
            else {
                em = EpisodeMatcher3.episodePattern.matcher(title);
                if (em.find()) { info.episode = EpisodeMatcher3.parseNumber(em.group(1)); }
                else {
                    em = EpisodeMatcher3.bookTitleEpisodePattern.matcher(title);
                    if (em.find()) { info.episode = EpisodeMatcher3.parseNumber(em.group(1)); }
                    else {
                        em = EpisodeMatcher3.partNumberPattern.matcher(title);
                        // An out-of-range P number leaves episode at 0 and still ends the cascade,
                        // because the later branches sit in its else.
                        if (em.find()) { int p = EpisodeMatcher3.parseNumber(em.group(1)); if (p >= 1 && p <= 500) info.episode = p; }
                        else {
                            em = EpisodeMatcher3.episodeOnlyPattern.matcher(title);
                            // Whole-title forms only, such as 12集, 012 or [12].
                            if (em.find() || (em = EpisodeMatcher3.plainNumberPattern.matcher(title)).find()
                                    || (em = EpisodeMatcher3.bracketNumberPattern.matcher(title)).find()) { info.episode = EpisodeMatcher3.parseNumber(em.group(1)); }
                            else if (info.year == 0 || info.month == 0 || info.day == 0) {
                                int ep = 0;
                                if (EpisodeMatcher3.fileExtensionPattern.matcher(title).find()) {
                                    java.util.regex.Matcher m = EpisodeMatcher3.bareEpisodeNumberPattern.matcher(title);
                                    while (m.find()) {
                                        try {
                                            int v = Integer.parseInt(m.group(1));
                                            if (v >= 1 && v <= 500) { ep = v; break; }
                                        } catch (NumberFormatException ignored) {}
                                    }
                                }
                                info.episode = ep;
                            }
                        }
                    }
                }
            }
        }

        // Rescues titles like "12【HD】": the text before a single trailing tag becomes the episode
        // if it is wholly a number form in 1–500.
        if (info.episode == 0 && info.month == 0 && info.day == 0) {
            em = EpisodeMatcher3.trailingBracketTagPattern.matcher(title);
            if (em.matches()) {
                String tag = em.group(1).trim();
                java.util.regex.Matcher tagExact = EpisodeMatcher3.episodeOnlyPattern.matcher(tag);
                if (!tagExact.matches()) tagExact = EpisodeMatcher3.plainNumberPattern.matcher(tag);
                if (!tagExact.matches()) tagExact = EpisodeMatcher3.bracketNumberPattern.matcher(tag);
                if (tagExact.matches()) {
                    int value = EpisodeMatcher3.parseNumber(tagExact.group(1));
                    if (value >= 1 && value <= 500) info.episode = value;
                }
            }
        }

        // 5. 提取季（中文：第二季/第2季，英文：S2），使用未剥离前缀标签的原标题
        String str = raw == null ? "" : raw.trim();
        java.util.regex.Matcher sm = EpisodeMatcher3.chineseSeasonPattern.matcher(str);
        if (info.season == 0 && sm.find()) { info.season = EpisodeMatcher3.parseNumber(sm.group(1)); }
        if (info.season == 0) { sm = EpisodeMatcher3.seasonOnlyPattern.matcher(str); if (sm.find()) info.season = EpisodeMatcher3.parseNumber(sm.group(1)); }

        // 5b. 提取上中下标记（第N集上/第N集中/第N集下、(上)、part N、前篇/后篇、结尾的上/中/下）
        int parsedPart = 0;
        // The first hit wins, in order: 第N集 with 上/中/下, a bracketed 上/中/下, part/pt N, the two
        // whole-word markers, then a trailing 上, 中 or 下; 上 gives 1, 中 gives 2, and 下 gives 3.
        java.util.regex.Matcher pm = EpisodeMatcher3.halfSeasonPattern.matcher(title);
        if (pm.find()) { char c = pm.group(1).charAt(0); parsedPart = c == '\u4e0a' ? 1 : (c == '\u4e2d' ? 2 : 3); }
        else { pm = EpisodeMatcher3.bracketHalfPattern.matcher(title); if (pm.find()) { char c = pm.group(1).charAt(0); parsedPart = c == '\u4e0a' ? 1 : (c == '\u4e2d' ? 2 : 3); }
            else { pm = EpisodeMatcher3.partPattern.matcher(title); if (pm.find()) parsedPart = EpisodeMatcher3.parseNumber(pm.group(1));
                else if (title.contains("\u524d\u7bc7")) parsedPart = 1;
                else if (title.contains("\u540e\u7bc7")) parsedPart = 2;
                else if (title.matches(".*(?:\u4e0a\u7bc7|\u4e0a\u96c6|\u4e0a)$")) parsedPart = 1;
                else if (title.matches(".*(?:\u4e2d\u7bc7|\u4e2d\u96c6|\u4e2d)$")) parsedPart = 2;
                else if (title.matches(".*(?:\u4e0b\u7bc7|\u4e0b\u96c6|\u4e0b)$")) parsedPart = 3;
            }
        }
        info.part = parsedPart;
        return info;
    }
}
