/*
 * Matches a playback file name or title to one episode from a danmaku episode list, and to one
 * anime from search results. Episode matching first drops entries whose names look like extra
 * content, then tries strategies in a fixed order: same date, explicit episode number parsed by
 * TitleInfo, then index or similarity helpers in EpisodeMatcher3. Anime matching either requires
 * an equal clean title (exact mode) or narrows results by season and year before scoring title
 * similarity. When several candidates fit equally, most paths return null rather than pick one.
 */
package app.util;

import com.github.tvbox.osc.bean.DanmakuAnime;
import com.github.tvbox.osc.bean.DanmakuEpisode;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class EpisodeMatcher2 {

    // ---- 标题匹配用的正则 ----

    public static final Pattern episodeMarkerPattern = Pattern.compile(
        "第\\d+集|\\d+集|EP?\\d+|S\\d+E\\d+|\\d{8}|\\d{4}-\\d{2}-\\d{2}|第[0-9零〇一二两三四五六七八九十百]{1,4}季|(?i:season\\s*\\d+)",
        Pattern.CASE_INSENSITIVE
    );

    /**
     * Splits text into a lazy prefix of 1 to 40 characters and a final number from 1 to 99 that is
     * not preceded by another digit. For example, "Show 2" gives "Show " and "2". "Show 123" and
     * "Show 05" do not match, because the lookbehind stops the split inside a longer digit run.
     */
    public static final Pattern trailingNumberPattern = Pattern.compile(
        "^(.{1,40}?)(?<!\\d)([1-9]\\d?)$"
    );

    /**
     * A find() hit anywhere marks a name as extra content rather than a regular episode. The
     * negative lookarounds keep common words that contain a keyword from matching. The last
     * case-insensitive group accepts sp, op, ed or pv plus a number only when no letter or digit
     * comes before it.
     */
    public static final Pattern specialContentPattern = Pattern.compile(
        "特辑|特别篇|加更(版|篇)?|(?<!单)纯享|超前|抢先(?!一步|手|攻|了|告|言|机|话)" +
        "|抢鲜|预告(?!函|信|书|犯)|花絮|彩蛋|番外(?!地|人)|专访" +
        "|片头曲|片尾曲|看点|速看|速览|集锦|混剪|未播|删减片段?|先导|会员(专享|加长|尊享|专属|版)" +
        "|试看|精编|NG镜头?|上期回顾|前情回顾|剧情回顾|回顾篇|解读篇|精彩片段" +
        "|直播(陪看|回顾)|陪看" +
        "|(?i:(?<![a-z0-9])(?:sp|op|ed|pv)\\s*\\d+|(?<![a-z])mv(?![a-z])|vlog)"
    );

    /**
     * Has no word boundaries, so a year-like run inside a longer number, such as 2019 in 12019,
     * also matches.
     */
    public static final Pattern yearPattern = Pattern.compile("(19|20)\\d{2}");

    /**
     * Used with matches(), so the whole decoration-stripped title must be one of these labels, not
     * merely contain one.
     */
    public static final Pattern originalVersionPattern = Pattern.compile(
        "原版|(?:原声|普通话|中文|国语|粤语)版?|正片"
    );

    /**
     * Returns the one episode whose number equals the title's episode number. It returns null when
     * the title has no positive episode number, when no episode fits, or when two or more fit.
     * Season and part reject a candidate only when both sides carry a nonzero value and the values
     * differ.
     */
    public static DanmakuEpisode findEpisodeByNumber(String title, ArrayList<DanmakuEpisode> episodes) {
        int targetEp = TitleInfo.parse(title).episode;
        if (targetEp <= 0) return null;
        int targetSeason = TitleInfo.parse(title).season;
        int targetPart = TitleInfo.parse(title).part;

        DanmakuEpisode found = null;
        for (DanmakuEpisode episode : episodes) {
            String epName = episode.getDisplayName();
            int epNum = TitleInfo.parse(epName).episode;
            if (epNum <= 0) {
                String epStr = episode.getEpisodeNumber();
                if (epStr != null) {
                    // The episode's own number field is used only when its display name yields
                    // none. Unparsable text leaves epNum non-positive, so the candidate fails the
                    // comparison with the positive target.
                    try { epNum = Integer.parseInt(epStr.trim()); } catch (NumberFormatException ignored) {}
                }
            }
            if (epNum != targetEp) continue;
            int epSeason = TitleInfo.parse(epName).season;
            if (targetSeason > 0 && epSeason > 0 && epSeason != targetSeason) continue;
            int epPart = TitleInfo.parse(epName).part;
            if (targetPart != 0 && epPart != 0 && targetPart != epPart) continue;
            // 多个候选同集号时无法确定
            if (found != null) return null;
            found = episode;
        }
        return found;
    }

    /** 去掉集数/季数等标记，以及末尾的一两位数字，得到用于比较的标题 */
    public static String cleanTitle(String title) {
        // A null title becomes empty, which matchAnime treats as nothing to compare.
        if (title == null) return "";
        String normalized = TitleNormalizer.stripDecorations(title);
        String stripped = episodeMarkerPattern.matcher(normalized).replaceAll("").trim();
        Matcher m = trailingNumberPattern.matcher(stripped);
        // For example, if stripping the markers leaves "Show 2", the result is "Show". If more
        // than 40 characters come before the number, matches() fails and the stripped text is
        // returned whole.
        return m.matches() ? m.group(1).trim() : stripped;
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static ArrayList<DanmakuEpisode> withoutSpecials(List<DanmakuEpisode> episodes) {
        ArrayList<DanmakuEpisode> result = new ArrayList<>();
        for (DanmakuEpisode episode : episodes) {
            // Null entries are dropped. Blank names are kept, since there is nothing to classify.
            if (episode == null) continue;
            String episodeName = episode.getDisplayName();
            if (!isBlank(episodeName) && specialContentPattern.matcher(episodeName).find()) continue;
            result.add(episode);
        }
        return result;
    }

    /**
     * A file name that itself looks like extra content gets null before any matching. Every later
     * strategy works only on the non-special candidates.
     */
    public static DanmakuEpisode matchEpisode(String fileName, int fileEpIndex, int totalEpCount,
                                     List<DanmakuEpisode> episodes) {
        if (episodes == null || episodes.isEmpty()) return null;
        if (!isBlank(fileName) && specialContentPattern.matcher(fileName).find()) return null;

        ArrayList<DanmakuEpisode> candidateEpisodes = withoutSpecials(episodes);
        if (candidateEpisodes.isEmpty()) return null;

        // A name with a month and day but no episode, season or part is treated as a dated
        // release. The single candidate with the same date is returned. Zero or several same-date
        // candidates give null, and no other strategy is tried.
        if (TitleInfo.parse(fileName).month > 0 && TitleInfo.parse(fileName).day > 0
                && TitleInfo.parse(fileName).episode <= 0 && TitleInfo.parse(fileName).season == 0
                && TitleInfo.parse(fileName).part == 0) {
            DanmakuEpisode found = null;
            for (DanmakuEpisode episode : candidateEpisodes) {
                if (EpisodeMatcher3.sameDate(fileName, episode.getDisplayName())) {
                    if (found != null) return null;
                    found = episode;
                }
            }
            return found;
        }

        DanmakuEpisode byNumber = findEpisodeByNumber(fileName, candidateEpisodes);
        if (byNumber != null) return byNumber;

        ArrayList<String> episodeNames = new ArrayList<>();
        for (DanmakuEpisode ep : candidateEpisodes) {
            episodeNames.add(ep.getDisplayName());
        }

        int matchedIndex = EpisodeMatcher3.findMatchIndex(episodeNames, fileName, fileEpIndex, totalEpCount);
        // The index refers to candidateEpisodes, because episodeNames was filled in the same
        // order.
        return matchedIndex >= 0 ? candidateEpisodes.get(matchedIndex) : null;
    }

    /**
     * Tries three tiers in order. First, the first candidate whose clean title equals the file
     * name. Second, the first candidate whose stripped title is wholly an original-version label.
     * Third, the sole candidate if exactly one remains. An empty list reaches the size check and
     * gives null.
     */
    public static DanmakuEpisode findOriginalEpisode(String fileName, List<DanmakuEpisode> episodes) {
        if (episodes == null) return null;
        ArrayList<DanmakuEpisode> candidateEpisodes = withoutSpecials(episodes);
        for (DanmakuEpisode episode : candidateEpisodes) {
            String episodeTitle = episode.getDisplayName();
            if (TitleNormalizer.isSameCleanTitle(episodeTitle, fileName)) {
                return episode;
            }
        }
        for (DanmakuEpisode episode : candidateEpisodes) {
            String episodeTitle = episode.getDisplayName();
            // With a blank file name every candidate is skipped here, so the second tier never
            // matches.
            if (isBlank(fileName)) continue;
            String normalized = TitleNormalizer.stripDecorations(episodeTitle);
            if (originalVersionPattern.matcher(normalized).matches()) {
                return episode;
            }
        }
        return candidateEpisodes.size() == 1 ? candidateEpisodes.get(0) : null;
    }

    public static DanmakuEpisode matchByAirDate(List<DanmakuEpisode> episodes,
                                   int seq, String rawPremiered, String currentTitle) {
        if (episodes == null || episodes.isEmpty()) return null;
        // 只取日期部分（'T' 之前）
        String premiered = rawPremiered == null ? "" : rawPremiered.substring(0, rawPremiered.indexOf(84) >= 0 ? rawPremiered.indexOf(84) : rawPremiered.length()).trim();

        ArrayList<DanmakuEpisode> candidateEpisodes = withoutSpecials(episodes);
        int currentPart = TitleInfo.parse(currentTitle).part;
        ArrayList<DanmakuEpisode> filtered = new ArrayList<>();
        for (DanmakuEpisode episode : candidateEpisodes) {
            String airDate = episode.getAirDate();
            String episodeAirDate = airDate == null ? "" : airDate.substring(0, airDate.indexOf(84) >= 0 ? airDate.indexOf(84) : airDate.length()).trim();
            // 1 月 1 日视为占位日期
            if (episodeAirDate.endsWith("-01-01")) {
                episodeAirDate = "";
            }
            // A blank date on either side counts as compatible, so episodes without a usable air
            // date stay in the pool. A part conflict still excludes them.
            if ((isBlank(premiered) || isBlank(episodeAirDate) || premiered.equals(episodeAirDate))) {
                int episodePart = TitleInfo.parse(episode.getDisplayName()).part;
                if (currentPart != 0 && episodePart != 0 && currentPart != episodePart) continue;
                filtered.add(episode);
            }
        }

        // The second pass keeps only episodes with an exact date match or a display name carrying
        // the same date. Exactly one hit is returned at once. Several hits replace the pool, and
        // none leaves the looser pool in place.
        if (!isBlank(premiered)) {
            ArrayList<DanmakuEpisode> preciseFiltered = new ArrayList<>();
            for (DanmakuEpisode item : filtered) {
                String airDate = item.getAirDate();
                String episodeAirDate = airDate == null ? "" : airDate.substring(0, airDate.indexOf(84) >= 0 ? airDate.indexOf(84) : airDate.length()).trim();
                if (episodeAirDate.endsWith("-01-01")) {
                    episodeAirDate = "";
                }
                if (premiered.equals(episodeAirDate)
                        || EpisodeMatcher3.sameDate(item.getDisplayName(), premiered)) {
                    preciseFiltered.add(item);
                }
            }
            if (preciseFiltered.size() == 1) {
                return preciseFiltered.get(0);
            }
            if (!preciseFiltered.isEmpty()) {
                filtered = preciseFiltered;
            }
        }

        // When the title carries an episode number, seq is ignored even if the number lookup
        // fails. seq is used only for titles without a number.
        if (TitleInfo.parse(currentTitle).episode > 0) {
            DanmakuEpisode byTitle = findEpisodeByNumber(currentTitle, filtered);
            if (byTitle != null) {
                return byTitle;
            }
        } else if (seq > 0) {
            DanmakuEpisode seqMatch = null;
            for (DanmakuEpisode item : filtered) {
                String episodeName = item.getDisplayName();
                int episodeNumber = TitleInfo.parse(episodeName).episode;
                if (episodeNumber <= 0) {
                    String episodeNumberText = item.getEpisodeNumber();
                    if (episodeNumberText != null) {
                        try { episodeNumber = Integer.parseInt(episodeNumberText.trim()); } catch (NumberFormatException ignored) {}
                    }
                }
                if (episodeNumber != seq) continue;
                // A seq match must have no part in its name. A second hit returns null at once
                // instead of falling through to name matching.
                if (TitleInfo.parse(episodeName).part != 0) continue;
                if (seqMatch != null) return null;
                seqMatch = item;
            }
            if (seqMatch != null) {
                return seqMatch;
            }
        }

        // A blank title has nothing to compare by name, so only the earlier strategies can
        // succeed.
        if (isBlank(currentTitle)) {
            return null;
        }
        ArrayList<String> filteredNames = new ArrayList<>();
        for (DanmakuEpisode ep2 : filtered) {
            filteredNames.add(ep2.getDisplayName());
        }
        int idx2 = EpisodeMatcher3.findEpisodeIndex(currentTitle, filteredNames);
        // The index maps into filtered, because filteredNames was built in the same order.
        return idx2 >= 0 ? filtered.get(idx2) : null;
    }

    /**
     * Uses TitleInfo's season when it is positive, else the trailing 1–99 number of the stripped
     * name. So "Show 2" gives 2, while "Show" or "Show 123" gives 0. Episode markers are not
     * removed first.
     */
    public static int parseSeason(String name) {
        int season = TitleInfo.parse(name).season;
        if (season > 0) return season;
        String base = TitleNormalizer.stripDecorations(name == null ? "" : name).trim();
        Matcher m = trailingNumberPattern.matcher(base);
        if (!m.matches()) return 0;
        try { return Integer.parseInt(m.group(2)); } catch (NumberFormatException e) { return 0; }
    }

    /**
     * In exact mode only results with an equal clean title count. One whose title year equals the
     * edition year wins at once. Those more than a year off are skipped, and otherwise the first
     * survivor is returned. Null results are skipped in exact mode but are not allowed in the
     * results list itself.
     */
    public static DanmakuAnime matchAnime(String fileName, ArrayList<DanmakuAnime> results, int animeEditionYear, boolean exactMode) {
        DanmakuAnime first = null;
        if (exactMode) {
            for (DanmakuAnime anime : results) {
                if (anime == null || !TitleNormalizer.isSameCleanTitle(anime.getAnimeTitle(), fileName)) {
                    continue;
                }
                int resultYear = parseYear(anime.getAnimeTitle());
                // For example, with edition 2020 a result titled with 2022 is skipped. A result
                // with 2021 or with no year stays only as a fallback.
                if (animeEditionYear > 0 && resultYear > 0 && Math.abs(resultYear - animeEditionYear) > 1) continue;
                if (animeEditionYear > 0 && resultYear == animeEditionYear) {
                    return anime;
                }
                if (first == null) first = anime;
            }
            return first;
        } else {
            if (results.isEmpty()) return null;
            int targetSeason = parseSeason(fileName);
            ArrayList<DanmakuAnime> seasonFiltered = results;
            // A season parsed from the file name is a hard filter: if no result has the same
            // parsed season, the method returns null.
            if (targetSeason > 0) {
                seasonFiltered = new ArrayList<>();
                for (DanmakuAnime a : results) {
                    if (a != null && parseSeason(a.getAnimeTitle()) == targetSeason) {
                        seasonFiltered.add(a);
                    }
                }
                if (seasonFiltered.isEmpty()) {
                    return null;
                }
            }

            ArrayList<DanmakuAnime> yearFiltered = seasonFiltered;
            // The year is a soft filter. It keeps exact-year results if there are any, else
            // results with no year or within one year, else the season-filtered list unchanged.
            if (animeEditionYear > 0) {
                ArrayList<DanmakuAnime> exactYear = new ArrayList<>();
                for (DanmakuAnime a : seasonFiltered) {
                    if (a != null && parseYear(a.getAnimeTitle()) == animeEditionYear) {
                        exactYear.add(a);
                    }
                }
                if (!exactYear.isEmpty()) {
                    yearFiltered = exactYear;
                } else {
                    ArrayList<DanmakuAnime> closeYear = new ArrayList<>();
                    for (DanmakuAnime a : seasonFiltered) {
                        if (a != null && (parseYear(a.getAnimeTitle()) == 0
                                || Math.abs(parseYear(a.getAnimeTitle()) - animeEditionYear) <= 1)) {
                            closeYear.add(a);
                        }
                    }
                    if (!closeYear.isEmpty()) {
                        yearFiltered = closeYear;
                    }
                }
            }

            String cleaned = cleanTitle(fileName);
            // first is still null at this point in this branch, so an empty cleaned title gives
            // null.
            if (cleaned.isEmpty()) return first;

            DanmakuAnime bestMatch = null;
            DanmakuAnime uniquePartialMatch = null;
            int partialCount = 0;
            double bestScore = 0.0;
            double secondScore = 0.0;

            String titleTrimmed = cleaned.trim();
            String cleanTargetTitle = EpisodeMatcher3.normalize(
                    EpisodeMatcher3.qualityTagPattern.matcher(
                            EpisodeMatcher3.stripWrappers(titleTrimmed)).replaceAll(""));
            String targetTrimmed = EpisodeMatcher3.normalizeTrimmed(cleaned);

            for (DanmakuAnime a : yearFiltered) {
                if (a == null || isBlank(a.getAnimeTitle())) continue;
                if (first == null) first = a;
                String apisTitle = a.getAnimeTitle();
                String apisTitleTrimmed = apisTitle != null ? apisTitle.trim() : "";
                String cleanApisTitle = EpisodeMatcher3.normalize(
                        EpisodeMatcher3.qualityTagPattern.matcher(
                                EpisodeMatcher3.stripWrappers(apisTitleTrimmed)).replaceAll(""));
                double score = EpisodeMatcher3.similarity(cleanTargetTitle, cleanApisTitle);
                // Tracks the best and second-best scores. A tie with the best lands in
                // secondScore, making the gap zero, so tied results are never taken by score.
                if (score > bestScore) {
                    secondScore = bestScore;
                    bestScore = score;
                    bestMatch = a;
                } else if (score > secondScore) {
                    secondScore = score;
                }

                String apisTrimmed = EpisodeMatcher3.normalizeTrimmed(a.getAnimeTitle());
                if (!targetTrimmed.isEmpty() && !apisTrimmed.isEmpty()
                        && (apisTrimmed.contains(targetTrimmed) || targetTrimmed.contains(apisTrimmed))) {
                    partialCount++;
                    // Holds the last containment hit. It is meaningful only when partialCount ends
                    // at 1.
                    uniquePartialMatch = a;
                }
            }

            // 最高分足够高且明显领先第二名时才采用
            if (bestScore >= 0.72 && bestScore - secondScore >= 0.12) {
                // For example, best 0.80 with second 0.70 gives a gap of 0.10, so it falls through
                // to the partial check. Best 0.80 with second 0.60 returns bestMatch.
                return bestMatch;
            }
            if (partialCount == 1) {
                return uniquePartialMatch;
            }
            // first is the first non-null result with a non-blank title in yearFiltered, or null
            // if there is none.
            return first;
        }
    }

    public static int parseYear(String title) {
        if (title == null) return 0;
        Matcher m = yearPattern.matcher(title);
        // Takes the first year-like run only. A title with no such run gives 0, which callers
        // treat as unknown.
        return m.find() ? Integer.parseInt(m.group()) : 0;
    }

}
