/*
 * Picks which source episode in a list corresponds to a TMDB reference, and maps a single source
 * episode back to a season/episode pair. matchEpisode runs a fixed ladder for series (air date,
 * season gate, S/E coordinate, per-season relative number, episode name, absolute number), and the
 * first stage that finds an index returns. Each miss is recorded in the MatchDetail notes. Movies
 * skip the ladder and use matchesShow, which filters by year and then compares the title against
 * the show and original names. Stages that keep the first hit reject a second hit that
 * EpisodeMatcher3.similarTitle does not consider the same episode.
 */
package app.util;

import match.MatchDetail;

import android.text.TextUtils;

import com.github.tvbox.osc.bean.Episode;
import com.github.tvbox.osc.bean.tmdb.TmdbEpisode;
import com.github.tvbox.osc.bean.tmdb.TmdbRef;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class EpisodeMatcher {

    // Leading bracketed tag such as 【...】 or [...]
    public static final Pattern BRACKETED_TAG_PATTERN = Pattern.compile("^[\u3010\\[]([^\u3011\\]]+)[\u3011\\]]\\s*");
    // Leading 1-3 digit number followed by a separator
    public static final Pattern LEADING_NUMBER_PATTERN = Pattern.compile("^\\d{1,3}[.\u00b7\u30fb _\\-]+");
    // Four-digit year (19xx/20xx) delimited by separators or brackets
    public static final Pattern YEAR_PATTERN = Pattern.compile("[.\u00b7\u30fb _\\-\uff08(]((?:19|20)\\d{2})(?=$|[.\u00b7\u30fb _\\-\uff09)])");
    // Title starting with a resolution / quality marker
    public static final Pattern RESOLUTION_PREFIX_PATTERN = Pattern.compile("(?i)^(?:4k|8k|2160p|1080p|720p|uhd|hdr|bluray|\u84dd\u5149|\u9ad8\u6e05|\u8d85\u6e05)(?![a-z0-9]).*");

    // ========== Public API ==========

    public static boolean isAirDateConflict(TmdbRef ref, String title) {
        String air = ref.getAirDate();
        if (air == null || air.trim().isEmpty()) return false;
        TitleInfo parsed = TitleInfo.parse(title);
        if (parsed.month <= 0 || parsed.day <= 0) return false;
        return !EpisodeMatcher3.sameDate(title, air);
    }

    public static MatchDetail matchEpisode(List<Episode> episodes, TmdbRef ref, String parentTitle) {
        // The result starts at index -1 with empty type and reason, so callers can test index < 0
        // for "no match" on every return path.
        MatchDetail detail = new MatchDetail();
        detail.index = -1;
        detail.type = "";
        detail.reason = "";
        detail.notes = new ArrayList<>();
        if (episodes == null || episodes.isEmpty() || ref == null) {
            detail.notes.add("输入为空（源集列表/引用缺失）");
            return detail;
        }

        if (ref.isMovie()) {
            // For a movie, the first entry whose own name identifies the film wins. Only if none
            // does, and the parent title identifies it, is the first entry taken whose normalized
            // name consists entirely of generic labels such as 正片 or 1080p.
            int idx = -1;
            for (int i = 0; i < episodes.size(); i++) {
                if (matchesShow(ref, episodes.get(i).getName())) { idx = i; break; }
            }
            if (idx < 0 && matchesShow(ref, parentTitle)) {
                for (int i = 0; i < episodes.size(); i++) {
                    String name = EpisodeMatcher3.normalizeTrimmed(episodes.get(i).getName());
                    if (name.matches("(?i)(?:正片|完整版|电影|播放|hd|bd|sd|full|国语|粤语|中字|高清|超清|蓝光|1080p|2160p|720p|4k|版)+")) {
                        idx = i; break;
                    }
                }
            }
            if (idx >= 0) { detail.index = idx; detail.type = "movie"; detail.reason = "电影身份匹配 → " + episodes.get(idx).getName(); }
            else { detail.notes.add("电影片名/续作号不符，或合集内没有明确命中的电影"); }
            return detail;
        }

        // --- TV series matching ---
        ArrayList<String> names = new ArrayList<>(episodes.size());
        for (Episode ep : episodes) names.add(ep.getName());

        // ① Air date
        if (!TextUtils.isEmpty(ref.getAirDate())) {
            // Stage ① uses the air date as the search alias, bounded by the season's episode
            // count.
            int idx = EpisodeMatcher3.findMatchIndex(names, ref.getAirDate(), -1, ref.getSeasonEpisodeCount());
            if (idx >= 0) {
                fillResult(detail, idx, "date", names, "日期等值 " + ref.getAirDate());
                return detail;
            }
            detail.notes.add("① 日期等值 " + ref.getAirDate() + " 未命中");
        }

        // Season gate
        int srcSeason = parseSeason(ref, parentTitle);
        // When the source title names a season that differs from the target season, stages ②–⑤
        // could only produce false hits, so the method stops with type "season-gate" and index -1.
        if (srcSeason > 0 && ref.getSeason() > 0 && srcSeason != ref.getSeason()) {
            detail.type = "season-gate";
            detail.notes.add("源标题季=" + srcSeason + " ≠ 目标季=" + ref.getSeason() + "，数字/集名层全部放弃");
            return detail;
        }

        // Continuous-numbering source feature
        boolean isRelativeSource = false;
        if (ref.getPriorEpisodes() > 0) {
            // Example: prior seasons total 12, target episode 3, this season has 10 episodes, and
            // the list has 24 names. Since 24 ≥ 15 and 24 > 10, the list is treated as
            // continuously numbered across seasons.
            isRelativeSource = names.size() >= ref.getPriorEpisodes() + ref.getEpisode()
                    && names.size() > ref.getSeasonEpisodeCount();
        }
        if (isRelativeSource) {
            detail.notes.add("连播源特征：列表 " + names.size() + " 集 ≥ 前季合计 " + ref.getPriorEpisodes()
                    + " + 本集 " + ref.getEpisode() + " 且 > 本季 " + ref.getSeasonEpisodeCount() + " 集，跳过相对编号");
        }

        // ② Coordinate S/E
        {
            int idx = -1;
            if (ref.getSeason() > 0 && ref.getEpisode() > 0) {
                // Names with the same S/E that EpisodeMatcher3.similarTitle judges similar are
                // versions of one episode, and the first is kept. A dissimilar second hit makes
                // the stage ambiguous and abandons it.
                boolean ambiguous = false;
                for (int i = 0; i < names.size(); i++) {
                    String name = names.get(i) == null ? "" : names.get(i);
                    if (TitleInfo.parse(name).season != ref.getSeason()) continue;
                    if (TitleInfo.parse(name).episode != ref.getEpisode()) continue;
                    if (isAirDateConflict(ref, name)) continue;
                    if (idx >= 0 && !EpisodeMatcher3.similarTitle(TitleInfo.parse(names.get(idx)), TitleInfo.parse(name))) {
                        detail.notes.add("② 坐标等值歧义：[" + idx + "]「" + names.get(idx) + "」与[" + i + "]「" + name + "」");
                        idx = -1;
                        ambiguous = true;
                        break;
                    }
                    if (idx < 0) idx = i;
                }
                if (idx < 0 && !ambiguous) detail.notes.add("② 坐标等值 S" + ref.getSeason() + "E" + ref.getEpisode() + " 无带标条目");
            }
            if (idx >= 0) {
                fillResult(detail, idx, "coordinate", names, "坐标等值 S" + ref.getSeason() + "E" + ref.getEpisode());
                return detail;
            }
        }

        // ③ Relative per-season
        if ((srcSeason <= 0 && ref.getSeason() > 1) || (isRelativeSource && srcSeason != ref.getSeason())) {
            if (!isRelativeSource) {
                detail.notes.add("③ 本季相对编号跳过：标题无季标记且目标季 " + ref.getSeason() + " > 1");
            }
        } else {
            if (isRelativeSource) detail.notes.add("标题季=" + srcSeason + "=目标季，连播特征下仍启用本季相对编号");
            String dateTag = TextUtils.isEmpty(ref.getAirDate()) ? "" : " " + ref.getAirDate();
            // Example alias for season 2, episode 5 with no air date: "第2季 第5集".
            String alias = "第" + ref.getSeason() + "季 第" + ref.getEpisode() + "集" + dateTag;
            int idx = EpisodeMatcher3.findMatchIndex(names, alias, -1, ref.getSeasonEpisodeCount());
            if (idx < 0) detail.notes.add("③ 本季相对编号「" + alias + "」未命中");
            if (idx >= 0) {
                fillResult(detail, idx, "number", names, "本季相对编号");
                return detail;
            }
        }

        // ④ Episode name label
        if (!TextUtils.isEmpty(ref.getEpisodeName())) {
            int idx = EpisodeMatcher3.findEpisodeIndex(ref.getEpisodeName(), names);
            if (idx >= 0) {
                fillResult(detail, idx, "label", names, "集名相似「" + ref.getEpisodeName() + "」");
                return detail;
            }
            detail.notes.add("④ 集名相似「" + ref.getEpisodeName() + "」未命中");
        }

        // ⑤ Absolute
        {
            int idx = -1;
            if (ref.getPriorEpisodes() > 0) {
                // Example: 12 prior episodes plus episode 3 gives absolute number 15. Names
                // carrying any season marker are excluded, because their numbers are per-season.
                int absolute = ref.getPriorEpisodes() + ref.getEpisode();
                boolean ambiguous = false;
                for (int i = 0; i < names.size(); i++) {
                    String name = names.get(i) == null ? "" : names.get(i);
                    String t = name == null ? "" : name.trim();
                    if (EpisodeMatcher3.seasonEpisodePattern.matcher(t).find()) continue;
                    if (EpisodeMatcher3.chineseSeasonPattern.matcher(t).find()) continue;
                    if (EpisodeMatcher3.seasonOnlyPattern.matcher(t).find()) continue;
                    if (TitleInfo.parse(name).episode != absolute) continue;
                    if (isAirDateConflict(ref, name)) continue;
                    if (idx >= 0 && !EpisodeMatcher3.similarTitle(TitleInfo.parse(names.get(idx)), TitleInfo.parse(name))) {
                        detail.notes.add("⑤ 绝对编号歧义：[" + idx + "]「" + names.get(idx) + "」与[" + i + "]「" + name + "」");
                        idx = -1;
                        ambiguous = true;
                        break;
                    }
                    if (idx < 0) idx = i;
                }
                if (idx < 0 && !ambiguous) detail.notes.add("⑤ 绝对编号「第" + absolute + "集」未命中（带季标条目已排除）");
            } else {
                detail.notes.add("⑤ 绝对编号跳过：第 1 季无绝对编号一说（绝对==相对）");
            }
            // Unlike the earlier stages, this last stage falls through to the shared return
            // whether it hits or not.
            if (idx >= 0) fillResult(detail, idx, "absolute", names, "绝对编号");
        }

        return detail;
    }

    public static Episode pickEpisode(List<Episode> episodes, TmdbRef ref, String parentTitle) {
        // Returns null when no stage matched. The index always comes from the same list, so it is
        // in range.
        int idx = matchEpisode(episodes, ref, parentTitle).index;
        return idx < 0 ? null : episodes.get(idx);
    }

    /**
     * Returns {season, episode}, or null when neither the episode nor the reference can place it.
     * Movies map to {0, 1}.
     */
    public static int[] resolveSeasonEpisode(TmdbRef ref, Episode srcEp, String parentTitle) {
        if (ref == null || srcEp == null) return null;
        if (ref.isMovie()) {
            if (matchesShow(ref, srcEp.getName()) || (matchesShow(ref, parentTitle)
                    && EpisodeMatcher3.normalizeTrimmed(srcEp.getName()).matches("(?i)(?:正片|完整版|电影|播放|hd|bd|sd|full|国语|粤语|中字|高清|超清|蓝光|1080p|2160p|720p|4k|版)+"))) {
                return new int[]{0, 1};
            }
            return null;
        }
        String name = srcEp.getName() == null ? "" : srcEp.getName();
        // An exact air-date match against the reference's TMDB episode list wins before any number
        // parsing.
        for (TmdbEpisode tepi : (ref.getEpisodes() == null ? new ArrayList<TmdbEpisode>() : ref.getEpisodes())) {
            if (!TextUtils.isEmpty(tepi.getAirDate())
                    && EpisodeMatcher3.sameDate(name, tepi.getAirDate())) {
                return new int[]{ref.getSeason(), tepi.getEpisodeNumber()};
            }
        }
        int season = ref.getSeason();
        int sourceSeason = parseSeason(ref, parentTitle);
        // A season stated in the parent title overrides the reference's season.
        if (sourceSeason > 0) season = sourceSeason;

        int episode = TitleInfo.parse(name).episode;
        if (episode > 0 && episode <= ref.getSeasonEpisodeCount()) return new int[]{season, episode};

        // Handles continuous numbering. Example: 12 prior episodes and a season of 10 episodes; a
        // parsed 15 lies in 13–22 and becomes episode 3.
        if (ref.getPriorEpisodes() > 0 && episode > ref.getPriorEpisodes()
                && episode <= ref.getPriorEpisodes() + ref.getSeasonEpisodeCount()) {
            return new int[]{season, episode - ref.getPriorEpisodes()};
        }
        if (!TextUtils.isEmpty(ref.getEpisodeName()) && ref.getEpisodeName().equals(name)) {
            return new int[]{season, ref.getEpisode()};
        }
        return null;
    }

    public static boolean matchesShow(TmdbRef ref, String title) {
        if (ref == null || title == null) return false;
        String normalized = TitleNormalizer.stripDecorations(title);
        int year = 0;
        Matcher ym = YEAR_PATTERN.matcher(normalized);
        if (ym.find()) year = Integer.parseInt(ym.group(1));
        // Years more than one apart reject the title outright. Example: a 2019 title against a
        // 2021 reference gives a gap of 2 and returns false. A gap of 1 is tolerated.
        if (year > 0 && ref.getYear() > 0 && Math.abs(year - ref.getYear()) > 1) return false;

        // Strategy 1: exact full-title match
        if (matchesAnyName(ref, normalized)) return true;

        // Strategy 2: strip leading episode number
        String stripped = LEADING_NUMBER_PATTERN.matcher(normalized).replaceFirst("");
        if (!stripped.equals(normalized) && matchesAnyName(ref, stripped)) return true;

        // Strategy 3: resolution / latin title + bracketed content
        boolean hasResolution = RESOLUTION_PREFIX_PATTERN.matcher(normalized).matches();
        // Tag extraction runs only when the title starts with a resolution or quality marker, or
        // when the reference lacks an original name, both sides have years, and the cleaned title
        // is a single Latin word.
        boolean shouldExtract = hasResolution
                || ((ref.getOriginalName() == null || ref.getOriginalName().trim().isEmpty())
                    && ref.getYear() > 0 && year > 0
                    && TitleNormalizer.cleanTitle(normalized).matches("[a-z][a-z0-9]*"));
        if (!shouldExtract) return false;

        // Scans the raw trimmed title, not the normalized one. Each leading 【…】 or […] tag is
        // tested in turn after a trailing 内, 内封 or 内嵌 is removed, and it is then cut off so the
        // next tag becomes leading.
        String remainder = title.trim();
        Matcher bm;
        while ((bm = BRACKETED_TAG_PATTERN.matcher(remainder)).find()) {
            String seg = bm.group(1).replaceFirst("内(?:封|嵌)?$", "");
            if (matchesAnyName(ref, seg)) return true;
            remainder = remainder.substring(bm.end());
        }
        return false;
    }

    // ========== Helpers ==========

    public static void fillResult(MatchDetail detail, int idx, String type, ArrayList<String> names, String reason) {
        detail.index = idx;
        detail.type = type;
        detail.reason = reason + " → 列表[" + idx + "]「" + names.get(idx) + "」";
        // Counts names that differ textually but that similarTitle treats as the same episode, so
        // the reason can report how many versions exist. The chosen index stays the first match.
        int versions = 1;
        for (String other : names) {
            if (other != null && !other.equals(names.get(idx))
                    && EpisodeMatcher3.similarTitle(TitleInfo.parse(names.get(idx)), TitleInfo.parse(other))) {
                versions++;
            }
        }
        if (versions > 1) detail.reason += "（同集 " + versions + " 个版本，取第一个）";
    }

    public static boolean matchesNormalizedName(String normalizedTitle, String name) {
        String cleanName = TitleNormalizer.cleanTitle(name);
        if (cleanName.isEmpty()) return false;
        // Also accepts the title as the name with a "1" appended, when the cleaned name does not
        // already end in a digit. Example: a name cleaning to "abc" also matches "abc1".
        return normalizedTitle.equals(cleanName)
                || (!Character.isDigit(cleanName.charAt(cleanName.length() - 1))
                    && normalizedTitle.equals(cleanName + "1"));
    }

    public static boolean matchesAnyName(TmdbRef ref, String rawTitle) {
        String nt = TitleNormalizer.cleanTitle(rawTitle);
        return matchesNormalizedName(nt, ref.getShowName())
                || matchesNormalizedName(nt, ref.getOriginalName());
    }

    /**
     * An explicit season in the title wins. Otherwise a title matching the reference's season
     * theme yields the reference season. Otherwise it returns 0, meaning unknown.
     */
    public static int parseSeason(TmdbRef ref, String title) {
        String t = title == null ? "" : title.trim();
        int season = TitleInfo.parse(t).season;
        if (season > 0) return season;
        return ref.matchesSeasonTheme(t) ? ref.getSeason() : 0;
    }

    /** An episode number in a name: "第12集", "第12话", "E12", "EP12". */
    public static final Pattern EPISODE_PATTERN = Pattern.compile("\u7b2c\\s*(\\d+)\\s*[\u96c6\u8bdd]|(?i)\\bep?\\s*(\\d+)");
}
