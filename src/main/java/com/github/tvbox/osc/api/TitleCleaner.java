/*
 * Matches a Douban subject to a TMDB show or movie, and for shows picks a season.
 * resolveDoubanMatch loads the subject through loadDoubanSubject and fetchDoubanApi. It then looks
 * in the in-memory matchCacheMap and the douban2tmdb.json file. On a miss it searches TMDB with
 * titles from buildSearchTitles, ranks results with scoreShowMatch and accepts a best score of at
 * least 60. Accepted matches are persisted with a 500-entry cap. The result is packed into a
 * ComponentHolder: the subject in secondary, the SourceInfo in primary and the show details in
 * tertiary. rewriteImageUrl swaps image hosts according to DoubanImageHost state and appends
 * request-header hints.
 */
package com.github.tvbox.osc.api;

import android.text.TextUtils;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.bean.tmdb.TmdbSeason;
import com.github.tvbox.osc.bean.tmdb.TmdbShow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.misc.ComponentHolder;
import app.network.HttpClientManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class TitleCleaner {

    public static final Gson gson = new Gson();
    /**
     * Group 1 takes the numeral of the 第…季 form, group 2 an "S" or "Season" number and group 3 a
     * "Part" number. At most one group is set per match, and 0* drops leading zeros, so "Season
     * 02" gives group 2 = "2".
     */
    public static final Pattern seasonPattern = Pattern.compile("第\\s*([0-9零〇一二两三四五六七八九十]{1,4})\\s*季|(?:^|\\s)S(?:eason)?\\s*0*(\\d{1,2})(?:\\b|$)|Part\\s*0*(\\d{1,2})", Pattern.CASE_INSENSITIVE);
    /**
     * The number must be preceded by a non-digit or the start, so "Show 2" yields "2" but "2049"
     * yields nothing.
     */
    public static final Pattern trailingNumberPattern = Pattern.compile("(?:^|\\D)(\\d{1,2})\\s*$");
    /**
     * Mirrors entries of the JSON cache file in memory, keyed by the Douban id passed to
     * resolveDoubanMatch.
     */
    public static final ConcurrentHashMap<String, SourceInfo> matchCacheMap = new ConcurrentHashMap<>();

    public static String rewriteImageUrl(String url) {
        // Empty input returns "" with no header suffix appended.
        if (TextUtils.isEmpty(url)) return "";
        StringBuilder result = new StringBuilder();
        if (url != null) {
            ImageHostState hostState = (ImageHostState) DoubanImageHost.currentHost.get();
            String hostname = null;
            int protocolEnd = url.indexOf("://");
            if (protocolEnd >= 0) {
                int hostStart = protocolEnd + 3;
                int hostEnd = url.indexOf('/', hostStart);
                if (hostEnd >= 0) {
                    // The host is the text between "://" and the next '/'. A URL with no path
                    // slash keeps its host.
                    hostname = url.substring(hostStart, hostEnd).toLowerCase();
                }
            }
            // The host is swapped only when it differs from the current one and either every host
            // is rewritten or this host is in the listed set. Each swap calls scheduleRotate.
            if (hostname != null && !hostname.equals(hostState.current) && (hostState.rewriteAll || hostState.hosts.contains(hostname))) {
                DoubanImageHost.scheduleRotate();
                int offset = url.indexOf(hostname);
                url = url.substring(0, offset) + hostState.current + url.substring(offset + hostname.length());
            }
        }
        result.append(url);
        // This suffix is appended to every non-empty URL, whether rewritten or not.
        result.append("@Referer=https://api.douban.com/@User-Agent=Mozilla/5.0");
        return result.toString();
    }

    public static DoubanSubject loadDoubanSubject(String doubanId) {
        // fetchDoubanApi returns "" for any body without a "title" key, so a failed TV lookup
        // falls through to the movie endpoint.
        String body = fetchDoubanApi("/tv/" + doubanId);
        if (TextUtils.isEmpty(body)) {
            body = fetchDoubanApi("/movie/" + doubanId);
        }
        if (TextUtils.isEmpty(body)) return null;
        try {
            JSONObject json = new JSONObject(body);
            DoubanSubject subject = new DoubanSubject();
            subject.title = json.optString("title");
            subject.originalTitle = json.optString("original_title");
            subject.year = json.optString("year");
            subject.subtype = json.optString("subtype");
            subject.episodesCount = json.optInt("episodes_count");
            subject.aka = parseStringList(json.optJSONArray("aka"));
            subject.countries = parseStringList(json.optJSONArray("countries"));
            JSONObject pic = json.optJSONObject("pic");
            // Takes pic.normal, swaps the s_ratio_poster size token for l_ratio_poster, then
            // rewrites the host. A missing pic gives a bare header suffix.
            subject.posterUrl = rewriteImageUrl(((pic == null ? "" : pic.optString("normal")) == null ? "" : (pic == null ? "" : pic.optString("normal"))).replace("s_ratio_poster", "l_ratio_poster"));
            JSONArray trailers = json.optJSONArray("trailers");
            if (trailers != null && trailers.length() > 0) {
                JSONObject trailer = trailers.optJSONObject(0);
                // Only the first trailer's cover image is used.
                subject.trailerUrl = trailer == null ? "" : rewriteImageUrl(trailer.optString("cover_url"));
            }
            subject.rating = json.optJSONObject("rating") == null ? 0.0d : json.optJSONObject("rating").optDouble("value", 0.0d);
            subject.genres = parseStringList(json.optJSONArray("genres"));
            subject.directors = parseNames(json.optJSONArray("directors"));
            subject.actors = parseNames(json.optJSONArray("actors"));
            subject.intro = json.optString("intro");
            subject.isTv = json.optBoolean("is_tv") || subject.subtype.contains("tv");
            return subject;
        } catch (Exception e) {
            return null;
        }
    }

    public static String fetchDoubanApi(String path) {
        String result = "";
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("Host", "frodo.douban.com");
            headers.put("Referer", "https://servicewechat.com/YOUR_WECHAT_APP_ID/84/page-frame.html");
            headers.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/53.0.2785.143 Safari/537.36 MicroMessenger/7.0.9.501 NetType/WIFI MiniProgramEnv/Windows WindowsWechat");
            // The key is joined with '&' when the path already has a query, otherwise with '?'.
            String body = HttpClientManager.fetchStringWithHeaders("https://frodo.douban.com/api/v2" + path + (path.contains("?") ? "&" : "?") + "apikey=YOUR_DOUBAN_API_KEY", headers);
            // A body lacking a "title" key, or any exception, leaves the result "".
            if (body.contains("\"title\"")) result = body;
        } catch (Exception ignored) {
        }
        return result;
    }

    public static int latestSeasonNumber(List<TmdbSeason> seasons) {
        if (seasons == null) return -1;
        int latestSeason = -1;
        String latestDate = "";
        for (TmdbSeason season : seasons) {
            // Seasons numbered 0 or below and seasons with no episodes are ignored. Air dates
            // compare as strings, which orders yyyy-MM-dd correctly, and >= lets a later entry win
            // a tie.
            if (season.getSeasonNumber() > 0 && season.getEpisodeCount() > 0 && season.getAirDate().compareTo(latestDate) >= 0) {
                latestDate = season.getAirDate();
                latestSeason = season.getSeasonNumber();
            }
        }
        return latestSeason;
    }

    /**
     * Each call returns a fresh map, and the map is empty when the file is missing, unreadable or
     * holds JSON null. Callers may therefore modify it freely.
     */
    public static synchronized Map<String, SourceInfo> loadMatchCache() {
        try {
            File file = new File(App.instance.getFilesDir(), "douban2tmdb.json");
            if (!file.exists()) {
                return new HashMap<>();
            }
            Map<String, SourceInfo> map = gson.fromJson(com.bumptech.glide.c.L(file), new TypeToken<Map<String, SourceInfo>>() {
            }.getType());
            return map == null ? new HashMap<>() : map;
        } catch (Exception e) {
            return new HashMap<>();
        }
    }

    public static ComponentHolder resolveDoubanMatch(String input, String fallbackSubType) {
        ComponentHolder result = new ComponentHolder(20, false);
        result.secondary = loadDoubanSubject(input);
        if (result.secondary == null) result.secondary = new DoubanSubject();
        // fallbackSubType is used as the title only when Douban gave none.
        if (TextUtils.isEmpty(((DoubanSubject) result.secondary).title) && !TextUtils.isEmpty(fallbackSubType)) {
            ((DoubanSubject) result.secondary).title = fallbackSubType;
        }
        // Memory is checked first, then the file. A file hit is copied into memory.
        SourceInfo matchCache = matchCacheMap.get(input);
        if (matchCache == null) {
            matchCache = loadMatchCache().get(input);
            if (matchCache != null) matchCacheMap.put(input, matchCache);
        }
        // Entries with no url or a version other than 1 are resolved again.
        if (matchCache != null && (matchCache.url == null || matchCache.version != 1)) {
            matchCache = null;
        }
        if (matchCache == null) {
            DoubanSubject subject = (DoubanSubject) result.secondary;
            matchCache = new SourceInfo();
            // A count of -1 means no season has been chosen yet.
            matchCache.count = -1;
            matchCache.name = "";
            matchCache.updatedAt = System.currentTimeMillis();
            matchCache.version = 1;
            if (TextUtils.isEmpty(subject.title)) {
                matchCache.url = null;
            } else {
                boolean preferTv = subject.isTv || subject.subtype.contains("tv") || subject.episodesCount > 1;
                // For TV, season markers are stripped before searching, so "Show S2" is searched
                // as "Show".
                String preferredTitle = preferTv ? stripSeasonSuffix(subject.title) : subject.title;
                boolean preferTvCategory = preferTv;
                TmdbShow bestShow = null;
                int bestScore = 0;
                boolean bestTv = preferTv;
                try {
                    // There are at most two rounds, first in the preferred category and then in
                    // the other. The second round runs only if nothing reached 60. Within a round,
                    // titles are tried in order and the loop stops once one reaches 60. Because
                    // the comparison is strict, earlier results win ties.
                    for (int attempt = 0; attempt < 2 && bestScore < 60; attempt++) {
                        boolean preferTvAttempt = attempt == 0 ? preferTv : !preferTv;
                        for (String title : buildSearchTitles(subject, preferredTitle)) {
                            List<TmdbShow> searchResults = preferTvAttempt ? TmdbClient.searchByCategory("tv", title) : TmdbClient.searchByCategory("movie", title);
                            for (TmdbShow show : searchResults) {
                                int score = scoreShowMatch(show, subject, preferredTitle);
                                if (score <= bestScore) continue;
                                bestScore = score;
                                bestShow = show;
                                bestTv = preferTvAttempt;
                            }
                            if (bestScore >= 60) break;
                        }
                    }
                    if (bestShow == null || bestScore < 60) {
                        matchCache.url = null;
                    } else {
                        matchCache.url = (bestTv ? "tv/" : "movie/") + bestShow.getId();
                        preferTvCategory = bestTv;
                        // Movies get count 0. TV gets the season parsed from the Douban title,
                        // which may be -1.
                        matchCache.count = preferTvCategory ? parseSeasonNumber(subject.title) : 0;
                    }
                } catch (Exception e) {
                    matchCache.url = null;
                }
            }
            // The name is set even on failure, but only successful matches are written below.
            matchCache.name = input;
            if (matchCache.url != null) {
                try {
                    // The file is reloaded rather than memory being used, so entries present only
                    // on disk are kept. The entries with the oldest updatedAt are then evicted
                    // from both maps until 500 remain.
                    Map<String, SourceInfo> matchCacheMap = loadMatchCache();
                    matchCacheMap.put(matchCache.name, matchCache);
                    while (matchCacheMap.size() > 500) {
                        String lru = null;
                        long min = Long.MAX_VALUE;
                        for (Map.Entry<String, SourceInfo> entry : matchCacheMap.entrySet()) {
                            if (entry.getValue().updatedAt < min) {
                                min = entry.getValue().updatedAt;
                                lru = entry.getKey();
                            }
                        }
                        // The break guards against a loop with no removable entry.
                        if (lru == null) break;
                        matchCacheMap.remove(lru);
                        TitleCleaner.matchCacheMap.remove(lru);
                    }
                    com.bumptech.glide.c.b0(new File(App.instance.getFilesDir(), "douban2tmdb.json"),
                            gson.toJson(matchCacheMap).getBytes(StandardCharsets.UTF_8));
                    // Memory is updated only if the file write threw nothing.
                    TitleCleaner.matchCacheMap.put(matchCache.name, matchCache);
                } catch (Exception ignored) {
                }
            }
        }
        // When there is no match, only secondary is set.
        if (matchCache.url == null) return result;
        result.primary = matchCache;
        if (matchCache.url.startsWith("tv/")) {
            try {
                // The numeric id follows the three-character "tv/" prefix. Any failure leaves
                // tertiary null and skips season selection.
                result.tertiary = TmdbClient.parseShow(TmdbClient.loadCachedJson(TmdbClient.tvDetailsUrl(Integer.parseInt(matchCache.url.substring(3)))));
            } catch (Exception ignored) {
            }
            if (result.tertiary != null && ((TmdbShow) result.tertiary).getSeasons() != null) {
                // The season comes from the Douban title first, then from the year, then from the
                // latest aired season.
                int seasonNumber = parseSeasonNumber(((DoubanSubject) result.secondary).title);
                if (seasonNumber <= 0) {
                    List<TmdbSeason> seasons = ((TmdbShow) result.tertiary).getSeasons();
                    int targetYear = parseYear(((DoubanSubject) result.secondary).year);
                    seasonNumber = -1;
                    if (targetYear > 0 && seasons != null) {
                        // A season is picked by year only when exactly one season aired in that year
                        for (TmdbSeason season : seasons) {
                            if (season.getSeasonNumber() <= 0 || parseYear(season.getAirDate()) != targetYear) continue;
                            // Example: with seasons 1 and 2 both airing in year 2020, the second
                            // hit resets the choice to -1 and the latest season is used.
                            if (seasonNumber > 0) {
                                seasonNumber = -1;
                                break;
                            }
                            seasonNumber = season.getSeasonNumber();
                        }
                    }
                }
                // This overwrites count on the same SourceInfo object held in the caches.
                matchCache.count = seasonNumber <= 0 ? latestSeasonNumber(((TmdbShow) result.tertiary).getSeasons()) : seasonNumber;
            }
        }
        return result;
    }

    /**
     * An exact name match against the title, the stripped title or any aka scores 80. Otherwise an
     * original-name match scores 70. The year difference adds 10 within one year, adds 2 within
     * four years and subtracts 15 beyond that. Region and votes add up to 5 each. Example: name
     * match 80, same year +10 and 250 votes +2 gives 92. An original-name match five years off
     * gives 70 - 15 = 55, below 60. With no name match the maximum is 20.
     */
    public static int scoreShowMatch(TmdbShow show, DoubanSubject subject, String preferredTitle) {
        int score = 0;
        String subjectCompare = subject.isTv || subject.subtype.contains("tv") || subject.episodesCount > 1 ? preferredTitle : subject.title;
        if (!TextUtils.isEmpty(show.getName())) {
            if (show.getName().equals(subject.title) || show.getName().equals(subjectCompare)) {
                score = 80;
            } else if (subject.aka != null) {
                for (String aka : subject.aka) {
                    if (show.getName().equals(aka)) {
                        score = 80;
                        break;
                    }
                }
            }
        }
        if (score <= 0 && !TextUtils.isEmpty(show.getOriginalName()) && (show.getOriginalName().equals(subject.originalTitle) || show.getOriginalName().equals(subject.title) || show.getOriginalName().equals(subjectCompare))) {
            score = 70;
        }
        // parseYear gives 0 for a missing date. If both years are missing they count as equal, and
        // if only one is missing the difference is large and the score drops by 15.
        int yearDiff = Math.abs(parseYear(show.getFirstAirDate()) - parseYear(subject.year));
        if (yearDiff <= 1) {
            score += 10;
        } else if (yearDiff <= 4) {
            score += 2;
        } else {
            score -= 15;
        }
        if (subject.countries != null && subject.countries.toString().contains("中国大陆") && show.getOriginCountry() != null && show.getOriginCountry().contains("CN")) {
            score += 5;
        }
        // One point per 100 votes, capped at 5.
        score += Math.min(5, show.getVoteCount() / 100);
        return score;
    }

    public static String stripSeasonSuffix(String title) {
        if (TextUtils.isEmpty(title)) return title;
        // Every season marker is removed, then one trailing 1–2 digit number above 0. Example:
        // "Show Season 2" becomes "Show", while "Show 0" keeps its 0.
        String result = seasonPattern.matcher(title).replaceAll("").trim();
        Matcher matcher = trailingNumberPattern.matcher(result);
        if (matcher.find() && matcher.group(1) != null) {
            try {
                if (Integer.parseInt(matcher.group(1)) > 0) {
                    result = result.substring(0, matcher.start(1)).trim();
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return result;
    }

    public static int parseSeasonNumber(String input) {
        if (TextUtils.isEmpty(input)) return -1;
        Matcher matcher = seasonPattern.matcher(input);
        // Only the first marker counts, and its one non-null group is returned.
        if (matcher.find()) {
            for (int i = 1; i <= 3; i++) {
                String value = matcher.group(i);
                if (value == null) continue;
                try {
                    return Integer.parseInt(value);
                } catch (NumberFormatException ignored) {
                }
                // Otherwise the group is read as spelled numerals. Each digit character sets
                // current to its index in the digit string. The ten character adds current×10,
                // using 1 when current is empty, and resets current. Example: "十二" gives result 10
                // and then current 2, returning 12.
                int result = 0;
                int current = 0;
                for (int j = 0; j < value.length(); j++) {
                    char c = value.charAt(j);
                    if (c == '十') {
                        if (current == 0) current = 1;
                        result += current * 10;
                        current = 0;
                    } else if (c == '〇') {
                        current = 0;
                    } else if (c == '两') {
                        current = 2;
                    } else {
                        int digit = "零一二三四五六七八九".indexOf(c);
                        if (digit >= 0) current = digit;
                    }
                }
                return result + current;
            }
        }
        // With no marker, a trailing number above 0 is used, otherwise -1.
        matcher = trailingNumberPattern.matcher(input.trim());
        if (matcher.find() && matcher.group(1) != null) {
            try {
                int value = Integer.parseInt(matcher.group(1));
                if (value > 0) return value;
            } catch (NumberFormatException ignored) {
            }
        }
        return -1;
    }

    public static List<String> parseStringList(JSONArray array) {
        // A null array fails inside the try and yields null, so callers must allow null lists.
        try {
            return gson.fromJson(array.toString(), new TypeToken<List<String>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    public static ArrayList<String> parseNames(JSONArray array) {
        ArrayList<String> result = new ArrayList<>();
        if (array == null) return result;
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            // Entries may be objects carrying "name" or plain strings. Empty names are skipped and
            // the result is never null.
            String name = obj == null ? array.optString(i) : obj.optString("name");
            if (!TextUtils.isEmpty(name)) result.add(name);
        }
        return result;
    }

    /**
     * The stripped title comes first, then the full title, then the original title. Entries equal
     * to the title are dropped. Example: title "Show S2" with original "Orig" gives ["Show", "Show
     * S2", "Orig"].
     */
    public static String[] buildSearchTitles(DoubanSubject subject, String preferredTitle) {
        String title = subject.title;
        String originalTitle = !TextUtils.isEmpty(subject.originalTitle) && !subject.originalTitle.equals(title) ? subject.originalTitle : null;
        String normalizedPreferredTitle = !TextUtils.isEmpty(preferredTitle) && !preferredTitle.equals(title) ? preferredTitle : null;
        if (normalizedPreferredTitle != null && originalTitle != null) {
            return new String[]{normalizedPreferredTitle, title, originalTitle};
        }
        if (normalizedPreferredTitle != null) {
            return new String[]{normalizedPreferredTitle, title};
        }
        return originalTitle != null ? new String[]{title, originalTitle} : new String[]{title};
    }

    /**
     * The first four characters are parsed, so "2019-05-01" gives 2019. Null, short or non-numeric
     * input gives 0.
     */
    public static Integer parseYear(String year) {
        try {
            return Integer.parseInt((year == null ? "" : year).substring(0, 4));
        } catch (Exception e) {
            return 0;
        }
    }
}
